package com.elsazo.shop.andr.commom;

/**
 * Singleton holder for converting a nullable Integer to int.
 */
public class IntUtil {
	
	private static IntUtil intUtil;
	
	private IntUtil(){}
	
	public static synchronized IntUtil getInstance(){
		if(intUtil==null){
			intUtil=new IntUtil();
		}
		return intUtil;
	}
	
	/**
	 * Unboxes value, falling back to defaultValue when it is null.
	 */
	public int getIntFromInteger(Integer value,int defaultValue){
		int returnValue=defaultValue;
		if(value!=null){
			returnValue=value;
		}
		return returnValue;
	}
	
}
