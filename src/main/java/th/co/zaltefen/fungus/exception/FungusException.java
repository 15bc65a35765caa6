/*
 * Checked exception that can carry a FungusCode with optional extra text, or a plain string code,
 * alongside the usual message and cause. Constructors that take a FungusCode use its description
 * as the exception message, so that code must not be null.
 */
package th.co.zaltefen.fungus.exception;

import th.co.zaltefen.fungus.constance.FungusCode;

public class FungusException extends Exception {

	private static final long serialVersionUID = -5705039101419780915L;
	private FungusCode fungusCode;
	private String moreInfo;
	private String code;

	public FungusException() {
		super();
	}

	public FungusException(String msg) {
		super(msg);
	}

	public FungusException(Throwable t) {
		super(t);
	}

	public FungusException(String msg, Throwable t) {
		super(msg, t);
	}

	public FungusException(FungusCode fungusCode) {
		super(fungusCode.getDescription());
		this.fungusCode = fungusCode;
	}

	public FungusException(FungusCode fungusCode, String moreInfo) {
		super(fungusCode.getDescription());
		this.fungusCode = fungusCode;
		this.moreInfo = moreInfo;
	}

	public FungusCode getFungusCode() {
		// Exceptions built without a FungusCode report ERROR_CODE_90099, so this getter never
		// returns null.
		return fungusCode == null ? FungusCode.ERROR_CODE_90099 : fungusCode;
	}
	
	/**
	 * Sets only the string code, so getFungusCode falls back to ERROR_CODE_90099 and getMoreInfo
	 * returns null.
	 */
	public FungusException(String code, String msg) {
		super(msg);
		this.code = code;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public String getMoreInfo() {
		return this.moreInfo;
	}

}
