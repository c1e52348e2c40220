package privavan.datacardreader.DataContainers;

/**
 * Each value stands for a text fragment that ApiClient.login looks for in the reply. Failure
 * covers anything it does not recognize.
 */
public enum LoginResponse$LoginStatus
    {
        Success,
        UsernameNotFound,
        PasswordDoesNotMatch,
        ServiceGone,
        TimeStampDiffers,
        Failure
    }
