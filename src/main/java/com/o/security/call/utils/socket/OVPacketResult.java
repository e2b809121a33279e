/*
 * Holds one decoded protocol packet as public mutable fields; the constructor starts it empty,
 * with retCode -1 and a null body, key and ossid.
 */
package com.o.security.call.utils.socket;

/**
 * 오버시즈 콜 전송프로토콜
 * 유일한 통로
 *
 *
 *
 */
public class OVPacketResult {

	public String	packetNum;
	public int		packetSeq;
	public int		retCode;
	public String	bodyData;
	public String	ariaKey;
	public String	ossid;
	
	/**
	 * 생성자
	 */
	public OVPacketResult(){
		this.packetNum	= "";
		this.packetSeq	= 0;
		this.retCode	= -1;
		this.bodyData	= null;
		this.ariaKey	= null;
		this.ossid		= null;
	}
}
