/*
 * Sends login, device-info and therapy-upload requests to a REST service whose URLs join the
 * AppConfig properties Host and BaseUrl with a per-service relative URI. Each public method builds
 * its own HttpClient and signs the request through buildAuthHeader. It then reads the whole body
 * as a string, classifies it by substring tests, and shuts the connection manager down in finally.
 * Login signs with an application key and returns a session key and id; these match the sKey and
 * keyId parameters the other two methods sign with. Errors are logged and reported through a
 * default result rather than thrown.
 */
package privavan.datacardreader.api;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import privavan.datacardreader.DataContainers.AuthenticationHeader;
import privavan.datacardreader.DataContainers.Credentials;
import privavan.datacardreader.DataContainers.DeviceDataRequest;
import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse;
import privavan.datacardreader.DataContainers.DeviceInfoMaxSessionResponse.DeviceInfoMaxSessionResponseStatus;
import privavan.datacardreader.DataContainers.LoginResponse;
import privavan.datacardreader.DataContainers.LoginResponse.LoginStatus;
import privavan.datacardreader.support.AppConfig;
import privavan.datacardreader.support.AppLogger;
import privavan.datacardreader.support.HmacSigner;

/**
 *
 * This class makes calls to the cloud REST API and returns the response.
 *
 *
 */
public class ApiClient
{

    /**
     * Shared by all instances and all three request methods.
     */
    private static AppLogger logger = AppLogger.getInstance();

    /**
     * Logs in to the cloud service.
     * @param credentials Credentials to use for login.
     * @return Response from server.
     */
    public LoginResponse login(Credentials credentials)
    {
        // Starts as Failure with empty keys; it is returned that way after any exception or any
        // reply that matches no branch below.
        LoginResponse resp = new LoginResponse();
        HttpClient httpClient = HttpClientBuilder.create().build();

        try
        {
            logger.info("Login - In Login routine - username - " + credentials.getEmail());

            AppConfig cfg = AppConfig.getInstance();

            // Parts are joined with no separator added, so the configured values must carry their
            // own slashes; the query part is fixed as "login?format=json".
            String uri = cfg.getProperty("Host") + cfg.getProperty("BaseUrl") + cfg.getProperty("UserServiceRelURI") + "login?format=json";

            logger.info("Login - URL - " + uri);

            HttpPost request = new HttpPost(uri);
            // The entity must be set before buildAuthHeader runs, because the signature includes
            // the entity's content length.
            StringEntity params = new StringEntity(credentials.toJson());

            params.setContentType("application/json");

            request.setEntity(params);

            request.setHeader("Content-Type", "application/json");

            // The login request is signed with the application key instead of a session key.
            AuthenticationHeader hdr = buildAuthHeader(request, "YOUR_APPLICATION_SECRET", "YOUR_APPLICATION_KEY_ID");

            request.setHeader("Authorization", hdr.getHeader());
            request.setHeader("TimeStamp", hdr.getTimeStamp());

            // Connection and I/O errors thrown here go to the catch block, leaving resp at
            // Failure.
            HttpResponse response = httpClient.execute(request);

            // The HTTP status code is never checked; the outcome depends only on the text of the
            // body.
            String jsonResponse = EntityUtils.toString(response.getEntity());

            if (jsonResponse != null)
            {

                // When the body mentions SessionKey, a placeholder is logged instead of the body.
                logger.info("Login - Response - " + (jsonResponse.contains("SessionKey") ? "[session key redacted]" : jsonResponse));

                // Matches the exact text LoginSuccessful":true, so a space after the colon would
                // not count as success.
                if (jsonResponse.contains("LoginSuccessful\":true"))
                {
                    resp.setLoginStatus(LoginStatus.Success);

                    // Get the session key and session key id
                    jsonResponse = jsonResponse.replace("{", "").replace("}", "");
                    // Flat parse: all braces are stripped, the text is split on commas, and each
                    // piece is split on colons. For example,
                    // {"SessionKey":"abc","SessionKeyId":"7"} gives the pieces "SessionKey":"abc"
                    // and "SessionKeyId":"7". These map to key SessionKey with value abc, and key
                    // SessionKeyId with value 7.
                    String[] keyValuPairs = jsonResponse.split(",");
                    String key = "", value = "";
                    String[] kv = null;

                    for (int i=0; i<keyValuPairs.length; i++)
                    {
                        kv = keyValuPairs[i].split(":");

                        if (kv != null && kv.length > 1)
                        {
                            // Only quotes are removed from the key, not spaces, so a piece such as
                            // ' "SessionKey"' does not match.
                            key = kv[0].replace("\"", "");

                            if (key.equals("SessionKey"))
                            {
                                // Only kv[1] is used, so any text after a second colon in a value
                                // is dropped.
                                value = kv[1].replace("\"", "").trim();
                                resp.setSessionKey(value);
                            }

                            if (key.equals("SessionKeyId"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                resp.setSessionKeyId(value);
                            }
                        }
                        else
                        {
                            logger.warn("Login - Key value pair in login response is missing a value or a kry.");
                        }
                    }
                }
                else if(jsonResponse.contains("UserNameNotFound"))
                {
                    resp.setLoginStatus(LoginStatus.UsernameNotFound);
                }
                else if((jsonResponse.contains("PasswordDoesNotMatch")) || (jsonResponse.contains("BadPasswordNullOrEmpty")))
                {
                    resp.setLoginStatus(LoginStatus.PasswordDoesNotMatch);
                }
                else if((jsonResponse.contains("HttpStatusCode: Gone")) || (jsonResponse.contains("The page you requested was removed.")))
                {
                    logger.warn("Login - HttpStatusCode: Gone received. Seems like service is obselete.");

                    resp.setLoginStatus(LoginStatus.ServiceGone);
                }
                else if(jsonResponse.contains("Timestamp differs by more than"))
                {
                    logger.warn("Login - HttpStatusCode: Timestamp differs by more than 00:10:00.");

                    resp.setLoginStatus(LoginStatus.TimeStampDiffers);
                }
                else
                {
                    logger.warn("Login - Unknown login response received from the service.");
                }
            }
            else
            {
                logger.warn("Login - Response - NULL response received.");
            }
        }
        catch (Exception ex)
        {
            logger.error(ex);
        }
        finally
        {
            // Runs after success, failure or exception alike; each client serves one call and is
            // never reused.
            httpClient.getConnectionManager().shutdown();
        }

        return resp;
    }


    /**
     * Get the device information with active session
     * @param sKey Session Key
     * @param keyId Session keyId
     * @param serialNumber Serial number of the device.
     * @return Response
     */
    public DeviceInfoMaxSessionResponse getDeviceInfoWithSession(String sKey, String keyId, String serialNumber)
    {
        // Defaults are Failure, false flags, session id 0 and empty strings; these are returned
        // unless a reply is parsed.
        DeviceInfoMaxSessionResponse outcome = new DeviceInfoMaxSessionResponse();
        HttpClient httpClient = HttpClientBuilder.create().build();

        try
        {
            logger.info("Inside GetDeviceInfoWithSession routine.");

            AppConfig cfg = AppConfig.getInstance();

            // The serial number is appended to the query as given, and becomes part of the query
            // text that buildAuthHeader signs.
            String uri = cfg.getProperty("Host") + cfg.getProperty("BaseUrl") + cfg.getProperty("DeviceServiceRelURI") +
                    "infowithsession?format=json&deviceSerialNumber=" + serialNumber;

            logger.info("GetDeviceInfoWithSession - " + uri);

            HttpGet request = new HttpGet(uri);

            // A GET has no entity, so the signed string is the path, "?", the query and then the
            // timestamp.
            AuthenticationHeader hdr = buildAuthHeader(request, sKey, keyId);

            request.setHeader("Authorization", hdr.getHeader());
            request.setHeader("TimeStamp", hdr.getTimeStamp());

            HttpResponse response = httpClient.execute(request);

            String jsonResponse = EntityUtils.toString(response.getEntity());

            if (jsonResponse != null)
            {
                logger.info("GetDeviceInfoWithSession - Response - " + jsonResponse);

                // Parsing happens only when the body contains both the SerialNumber and the
                // MaxSessionId texts; otherwise only the service-gone test is tried.
                if (jsonResponse.contains("SerialNumber") && (jsonResponse.contains("MaxSessionId")))
                {
                    // Read the values and set the value in out come variable.
                    jsonResponse = jsonResponse.replace("{", "").replace("}", "");
                    // Uses the same flat comma-and-colon split as login: keys are compared after
                    // removing quotes, and values after removing quotes and trimming.
                    String[] keyValuPairs = jsonResponse.split(",");
                    String key = "", value = "";
                    String[] kv = null;

                    for (int i=0; i<keyValuPairs.length; i++)
                    {
                        kv = keyValuPairs[i].split(":");

                        if (kv != null && kv.length > 1)
                        {
                            key = kv[0].replace("\"", "");

                            if (key.equals("HasBluetooth"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                try
                                {
                                    // parseBoolean yields true only for "true", ignoring case; any
                                    // other text, including a number, gives false.
                                    boolean hasBT = Boolean.parseBoolean(value);
                                    outcome.setHasBluetooth(hasBT);
                                }
                                catch (Exception pex)
                                {
                                    logger.error(pex);
                                    outcome.setHasBluetooth(false);
                                }
                            }

                            if (key.equals("HasModem"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                try
                                {
                                    boolean hasModem = Boolean.parseBoolean(value);
                                    outcome.setHasModem(hasModem);
                                }
                                catch (Exception pex)
                                {
                                    logger.error(pex);
                                    outcome.setHasModem(false);
                                }
                            }

                            // The reply key IsSuperCompliance feeds the isSuperCompliant field.
                            if (key.equals("IsSuperCompliance"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                try
                                {
                                    boolean isSuperComp = Boolean.parseBoolean(value);
                                    outcome.setIsSuperCompliant(isSuperComp);
                                }
                                catch (Exception pex)
                                {
                                    logger.error(pex);
                                    outcome.setIsSuperCompliant(false);
                                }
                            }

                            if (key.equals("MaxSessionId"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                try
                                {
                                    // An integer value such as 42 is stored as 42; text such as
                                    // 42.0 throws, is logged, and leaves the id at 0.
                                    long maxSessId = Long.parseLong(value);
                                    outcome.setMaxSessionId(maxSessId);
                                }
                                catch (Exception pex)
                                {
                                    logger.error(pex);
                                    outcome.setMaxSessionId(0);
                                }
                            }

                            if (key.equals("ModelNumber"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                outcome.setModelNumber(value);
                            }

                            if (key.equals("SerialNumber"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                outcome.setSerialNumber(value);
                            }


                            if (key.equals("SerialNumbers"))
                            {
                                value = kv[1].replace("\"", "").trim();
                                // Stored as the raw text after the first colon of this piece, with
                                // quotes removed.
                                outcome.setSerialNumbers(value);
                            }
                        }
                        else
                        {
                            logger.warn("GetDeviceInfoWithSession - Response - A key value pair has missing value or key.");
                        }
                    }

                    // Set after the loop whether or not every expected key was found, so a missing
                    // field keeps its default.
                    outcome.setReqStatus(DeviceInfoMaxSessionResponseStatus.Success);
                }
                else if ((jsonResponse.contains("HttpStatusCode: Gone")) || (jsonResponse.contains("The page you requested was removed.")))
                {
                    logger.warn("GetDeviceInfoWithSession - Response - Service is gone - The page you requested was removed.");
                    outcome.setReqStatus(DeviceInfoMaxSessionResponseStatus.ServiceGone);
                }
                else
                {
                    logger.warn("GetDeviceInfoWithSession - Response - Uknown response recevied.");
                }
            }
            else
            {
                logger.warn("GetDeviceInfoWithSession - Response - NULL response recevied.");
            }
        }
        catch (Exception ex)
        {
            logger.error(ex);
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

        return outcome;
    }


    /**
     * This method uploads therapy data to the cloud server.
     */
    public boolean uploadTherapyData(String sKey, String keyId, DeviceDataRequest data)
    {
        // Stays false unless the body contains "Success":true, including after an exception or a
        // null body.
        boolean outcome = false;
        HttpClient httpClient = HttpClientBuilder.create().build();

        try
        {
            logger.info("UploadTherapyData - Inside UploadTherapyData routine.");

            AppConfig cfg = AppConfig.getInstance();

            String uri = cfg.getProperty("Host") + cfg.getProperty("BaseUrl") + cfg.getProperty("UsageServiceRelURI") + "data?format=json";

            logger.info("UploadTherapyData - URL - " + uri);

            HttpPost request = new HttpPost(uri);
            // The body is the hand-built JSON from DeviceDataRequest.toJson, with the log bytes
            // Base64 encoded.
            StringEntity params = new StringEntity(data.toJson());

            params.setContentType("application/json");

            request.setEntity(params);

            request.setHeader("Content-Type", "application/json");

            // Signed with the caller's session key and id; the entity was set beforehand, so its
            // length is part of the signature.
            AuthenticationHeader hdr = buildAuthHeader(request, sKey, keyId);

            request.setHeader("Authorization", hdr.getHeader());
            request.setHeader("TimeStamp", hdr.getTimeStamp());

            HttpResponse response = httpClient.execute(request);

            String jsonResponse = EntityUtils.toString(response.getEntity());

            if (jsonResponse != null)
            {
                logger.info("UploadTherapyData - Server Response - " + jsonResponse);

                // Exact substring test, so "Success": true with a space is treated as a failure.
                if (jsonResponse.contains("\"Success\":true"))
                {
                    outcome = true;
                }
                else
                {
                    logger.warn("UploadTherapyData - Server Response is not successful.");
                    logger.warn("Response - " + jsonResponse);
                    outcome = false;
                }
            }
            else
            {
                logger.warn("UploadTherapyData - NULL server response received.");
            }
        }
        catch (Exception ex)
        {
            logger.error(ex);
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

        return outcome;
    }

    /**
     * Builds the Authorization header by signing the request path, query,
     * content length (for POST) and the current UTC timestamp.
     */
    private AuthenticationHeader buildAuthHeader(HttpRequestBase httpReq, String sKey, String skeyId)
    {

        // The signed string is the path, "?", the query, the content length when positive, and
        // then the timestamp. For example, path /api/usage/data, query format=json, length 120 and
        // timestamp T give "/api/usage/data?format=json120T".
        StringBuilder sb = new StringBuilder(httpReq.getURI().getPath());
        sb.append("?").append(httpReq.getURI().getQuery());

        long contentLength = 0;

        // Only POST requests contribute a length, and they must already carry an entity; a missing
        // entity throws, and the calling method's catch handles it.
        if (httpReq instanceof HttpPost)
        {
            contentLength = ((HttpPost) httpReq).getEntity().getContentLength();
        }

        // A length of zero, or a negative one for unknown length, is left out of the signed
        // string.
        if (contentLength > 0)
        {
            sb.append(contentLength);
        }

        // A 14-digit UTC stamp running from year down to second. The same string is returned as
        // the timestamp, so the header sent carries exactly the value that was signed.
        String timeForHashing = DateTimeFormat.forPattern("YYYYMMddHHmmss").withZoneUTC().print(new DateTime());
        sb.append(timeForHashing);

        // The string is signed with sKey through HmacSigner.hmacSha256, and the header becomes the
        // key id, a colon, and that hash.
        String hashOfUrl = HmacSigner.hmacSha256(sKey, sb.toString());
        String authId = skeyId + ":" + hashOfUrl;

        AuthenticationHeader outcome = new AuthenticationHeader();
        outcome.setHeader(authId);
        outcome.setTimeStamp(timeForHashing);

        return outcome;
    }
}
