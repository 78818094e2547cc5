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
	 * Unboxes sou, falling back to defaultValue when it is null.
	 */
	public int getIntFromInteger(Integer sou,int defaultValue){
		int returnValue=defaultValue;
		if(sou!=null){
			returnValue=sou;
		}
		return returnValue;
	}
	
}
