/*
 * Flat record of device and user identifiers plus a wallId, with no code or error envelope.
 */
package com.cybeno.bean;

public class YueDongFang {
	public String equipmentId;
	public String equipmentName;
	public String userId;
	public String userPhone;
	public String userName;
	public int wallId;
	public String systemType;
	public String equipmentVersion;
}
