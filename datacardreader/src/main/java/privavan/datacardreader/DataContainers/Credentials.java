/*
 * Holds a login email and password, both empty strings until they are set, and turns them into the
 * JSON body of the login request.
 */
package privavan.datacardreader.DataContainers;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

public class Credentials
{
    private String email = "";
    private  String password ="";

    public Credentials()
    {

    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getEmail()
    {
        return email;
    }

    public String getPassword()
    {
        return password;
    }

    @JsonIgnore
    public String toJson() throws JsonProcessingException
    {
        ObjectMapper mapper = new ObjectMapper();
        // UpperCamelCase naming turns the email and password properties into the keys "Email" and
        // "Password", giving {"Email":"...","Password":"..."}; each call builds a new
        // ObjectMapper.
        mapper.setPropertyNamingStrategy(new PropertyNamingStrategy.UpperCamelCaseStrategy());
        return mapper.writeValueAsString(this);
    }

}
