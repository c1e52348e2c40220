/*
 * Carries the device details read from the info-with-session reply: Bluetooth, modem and
 * compliance flags, the highest session id, the model and serial numbers, and a status for the
 * request.
 */
package privavan.datacardreader.DataContainers;

public class DeviceInfoMaxSessionResponse
{
	/**
	 * ApiClient sets Success once it has parsed a reply and ServiceGone when the service reports
	 * it was removed; in every other case the status stays Failure.
	 */
	public enum DeviceInfoMaxSessionResponseStatus {
		Success,
		ServiceGone,
		Failure
	}

	private boolean hasModem = false;

	private boolean isSuperCompliant = false;

	/**
	 * Zero by default, and also set to zero when the reply's MaxSessionId value does not parse as
	 * a long.
	 */
	private long maxSessionId = 0;

	private String modelNumber = "";

	private String serialNumber = "";

	private boolean hasBluetooth = false;

	/**
	 * Starts as Failure, so an exception or a reply that matches no known pattern still reports
	 * failure.
	 */
	private DeviceInfoMaxSessionResponseStatus reqStatus = DeviceInfoMaxSessionResponseStatus.Failure;

	/**
	 * Raw text of the reply's SerialNumbers value, with quotes removed; unlike the other strings
	 * it is null until set.
	 */
	private String serialNumbers;
	
	public DeviceInfoMaxSessionResponse()
	{
		
	}

	public boolean getHasModem()
	{
		return hasModem;
	}
	public void setHasModem(boolean hasModem)
	{
		this.hasModem = hasModem;
	}

	public void setIsSuperCompliant(boolean isSuperCompliant)
	{
		this.isSuperCompliant = isSuperCompliant;
	}
	public boolean getIsSuperCompliant()
	{
		return isSuperCompliant;
	}

	public void setMaxSessionId(long maxSessionId)
	{
		this.maxSessionId = maxSessionId;
	}
	public long getMaxSessionId()
	{
		return maxSessionId;
	}
	
	public void setModelNumber(String modelNumber)
	{
		this.modelNumber = modelNumber;
	}
	public String getModelNumber()
	{
		return modelNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}
	public String getSerialNumber()
	{
		return serialNumber;
	}

	public boolean getHasBluetooth()
	{
		return hasBluetooth;
	}

	public void setHasBluetooth(boolean bt)
	{
		hasBluetooth = bt;
	}

	public DeviceInfoMaxSessionResponseStatus getReqStatus()
	{
		return reqStatus;
	}

	public void setReqStatus(DeviceInfoMaxSessionResponseStatus reqStatus)
	{
		this.reqStatus = reqStatus;
	}

	public void setSerialNumbers(String serialNumbers)
	{
		this.serialNumbers = serialNumbers;
	}

	public String getSerialNumbers()
	{
		return serialNumbers;
	}


}
