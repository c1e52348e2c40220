/*
 * Result of a login call: a status, plus the session key and key id taken from a successful reply.
 */
package privavan.datacardreader.DataContainers;

public class LoginResponse
{
    public enum LoginStatus
    {
        Success,
        UsernameNotFound,
        PasswordDoesNotMatch,
        ServiceGone,
        TimeStampDiffers,
        Failure
    }

    /**
     * Starts as Failure with empty key strings. ApiClient.login changes the status only when the
     * reply text matches a known case, and fills in the keys only on success.
     */
    private LoginStatus loginStatus = LoginStatus.Failure;
    private String sessionKey = "";
    private String sessionKeyId = "";

    public void setLoginStatus(LoginStatus loginStatus)
    {
        this.loginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus()
    {
        return loginStatus;
    }

    public LoginResponse()
    {

    }

    public String getSessionKey()
    {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey)
    {
        this.sessionKey = sessionKey;
    }

    public String getSessionKeyId()
    {
        return sessionKeyId;
    }

    public void setSessionKeyId(String sessionKeyId)
    {
        this.sessionKeyId = sessionKeyId;
    }
}
