package com.o.security.call.utils.socket.parse;

/**
 * retCode starts at -1, so a reply without ret_code counts as failure in subclasses, which test
 * retCode > 0.
 */
public abstract class Parse {
	/** retCode */
	public long retCode = -1;
	
	/**
	 * 고유 데이터 파싱 메소드
	 * 
	 * @return
	 */
	public abstract boolean parse(String parseData);
	
	/**
	 * integer transfer 메소드
	 * 
	 * @param value
	 * @return
	 */
	protected int transStringToInteger(String value) {
        // Returns -1 for null, blank or non-numeric input, so it cannot be told apart from a real
        // "-1". The trim only guards the blank check, so " 7" still fails and yields -1.
        int returnValue = -1;
        try {
            if (value != null) {
                if (!"".equals(value.trim()))
                    returnValue = Integer.parseInt(value);
            }
        } catch (Exception e) {}
        return returnValue;
    }
	
	/**
	 * long transfer 메소드
	 * 
	 * @param value
	 * @return
	 */
	protected long transStringToLong(String value) {
        // Same rules with a long range: "3000000000" parses here but gives -1 in the int version.
        long returnValue = -1;
        try {
            if (value != null) {
                if (!"".equals(value.trim()))
                    returnValue = Long.parseLong(value);
            }
        } catch (Exception e) {}
        return returnValue;
    }
}
