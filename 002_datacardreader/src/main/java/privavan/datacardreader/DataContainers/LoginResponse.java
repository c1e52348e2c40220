package privavan.datacardreader.DataContainers;

/**
 * Starts as Failure with an empty key and key id. Only a successful login fills them; they are the
 * key and key id the other ApiClient calls sign with.
 */
public class LoginResponse
{
    private LoginResponse$LoginStatus loginStatus = LoginResponse$LoginStatus.Failure;
    private String sessionKey = "";
    private String sessionKeyId = "";

    public void setLoginStatus(LoginResponse$LoginStatus loginStatus)
    {
        this.loginStatus = loginStatus;
    }

    public LoginResponse$LoginStatus getLoginStatus()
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
