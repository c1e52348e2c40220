/*
 * Holds the two outputs of signing a request: the Authorization header text, and the timestamp
 * string that was part of the signed input.
 */
package privavan.datacardreader.DataContainers;

public class AuthenticationHeader
{
    private String header;
    private String timeStamp;

    public AuthenticationHeader()
    {

    }

    public String getHeader()
    {
        return header;
    }
    public void setHeader(String header)
    {
        this.header = header;
    }
    public String getTimeStamp()
    {
        return timeStamp;
    }
    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }
}
