/*
 * Checks connectivity, builds request URLs from string resources, and sends asynchronous GET and
 * POST requests. A caller sets the success callback, and optionally the error callback, before
 * starting a request. A successful body is decoded as UTF-8, parsed into a JSONObject, converted
 * into a JsonModel and passed to the success callback. A failed request or unparsable body shows a
 * Toast and, if an error callback is set, hands it a short label. Callbacks live in instance
 * fields, so a response uses whichever callbacks are set when it arrives.
 */
package com.elsazo.shop.andr.commom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.elsazo.shop.andr.model.JsonModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public  class NetUtil {
	
	/**
	 * Must be set before a response arrives, since onSuccess calls it without a null check.
	 */
	private INetCallBack callBack ;//回调实例
	/**
	 * Optional; every use is null-checked.
	 */
	private INetCallBack_Error callBack_error;//回调实例
	
    /**
     * 代表wifi网络
     */
    public static final int NETTYPE_WIFI = 1;
    /**
     * 代表cmwap网络
     */
    public static final int NETTYPE_CMWAP = 2;
    /**
     * 代表cmnet网络
     */
    public static final int NETTYPE_CMNET = 3;
	
	   public static boolean isNetworkConnected(Context context) {  
	        ConnectivityManager cm = (ConnectivityManager) context  
	                .getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo ni = cm.getActiveNetworkInfo();  
	        // A connection still being set up also counts as connected.
	        return ni != null && ni.isConnectedOrConnecting();  
	    }  
	  
	/**
	 * 获取当前的网络类型：没有网络-0：WIFI网络1：CMWAP网络2：CMNET网络3
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context){
        // Stays 0 when there is no active network, when the type is neither mobile nor Wi-Fi, or
        // when a mobile network has null or empty extra info.
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = networkInfo.getExtraInfo();
                if(extraInfo!= null && !extraInfo.equals("")){
                    // Any non-empty mobile extra info other than "cmnet", in any letter case,
                    // gives NETTYPE_CMWAP.
                    if (extraInfo.toLowerCase().equals("cmnet")) {
                        netType = NETTYPE_CMNET;
                    } else {
                        netType = NETTYPE_CMWAP;
                    }
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NETTYPE_WIFI;
            }
        }
        return netType;
    }
	
	/**
	 *@Description 参数中带？的 自行补入
	 *@param context 上下文
	 *@param i_rootPath 根路径
	 *@param i_dataPath 接口
	 *@param maps 参数不需&
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String spellUrl(Context context,int i_rootPath ,int i_dataPath,Map<String, Object> maps){
		String S_rootPath = context.getResources().getString(i_rootPath);
		String S_dataPath = context.getResources().getString(i_dataPath);
		String JSONDataUrl = null;
		if(S_rootPath != null && S_dataPath != null ){
			JSONDataUrl = S_rootPath+S_dataPath;
			for(Map.Entry entry:maps.entrySet()){
				// A data path that already contains "?" gets no second one, so it should end with
				// "&" for the first entry to join correctly.
				if(!JSONDataUrl.contains("?")){
					JSONDataUrl += "?";
				}
				// Keys and values go in as toString text without URL encoding, so callers pass
				// URL-safe values.
				JSONDataUrl += entry.getKey()+"="+entry.getValue().toString()+"&";
			}
			// Drops the separator left after the last entry; an empty map leaves the URL with no
			// "?".
			if(JSONDataUrl.endsWith("&")){
				JSONDataUrl = JSONDataUrl.substring(0,JSONDataUrl.length()-1);
			}
		}
		return JSONDataUrl;
	}
	
	public void setCallBack(INetCallBack callBack){
		this.callBack = callBack;
	}
	
	public void setCallBack_Error(INetCallBack_Error callBack){
		this.callBack_error = callBack;
	}
	
	public void TransferData_Get(final Context context,String JSONDataUrl){
		RequestParams params = new RequestParams(); 
		try {
			HttpUtil.get(JSONDataUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// The GET failure Toast shows the status code; the POST one does not.
					Toast.makeText(context, "请求失败！"+statusCode, Toast.LENGTH_LONG).show();
					if(NetUtil.this.callBack_error!=null)
						NetUtil.this.callBack_error.postExec("onFailure");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					JsonModel _JsonModel = new JsonModel();
					try {
						// UTF-8 is always supported in Java, so the UnsupportedEncodingException
						// branch is not expected to run.
						String str_responseBody   = new String(responseBody,"UTF-8");
						JSONObject jsonResponse   = new JSONObject(str_responseBody);
						
						_JsonModel.convert2Obj(jsonResponse);
						
						NetUtil.this.callBack.postExec(_JsonModel);
					} catch (JSONException  e) {
						// The error label is delivered before the Toast appears.
						if(NetUtil.this.callBack_error!=null)
							NetUtil.this.callBack_error.postExec("JSONException");
						
						Toast.makeText(context, "数据异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends each entry in the request body: a file as a multipart field named by its key, any
	 * other value as a form field. An unreadable file sends no request and fails as onFailure does.
	 */
	public void TransferData_Post(final Context context,Map<String, ?> maps,String JSONDataUrl){
		RequestParams params = new RequestParams(); 
		try {
			// The loop finishes before client.post, so a missing file throws here before any
			// connection is opened.
			for(Map.Entry<String, ?> entry:maps.entrySet()){
				if (entry.getValue() instanceof File) {
					params.put(entry.getKey(), (File) entry.getValue());
				} else {
					// A null value is sent as the text "null".
					params.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			// POST builds its own client for each call, with a 20000 ms (20 s) timeout, rather
			// than going through HttpUtil.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000); 
			client.post(JSONDataUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(context, "请求失败！", Toast.LENGTH_LONG).show();
					if(NetUtil.this.callBack_error!=null)
						NetUtil.this.callBack_error.postExec("onFailure");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					JsonModel _JsonModel = new JsonModel();
					try {
						String str_responseBody   = new String(responseBody,"UTF-8");
						JSONObject jsonResponse   = new JSONObject(str_responseBody);
						
						_JsonModel.convert2Obj(jsonResponse);
						
						NetUtil.this.callBack.postExec(_JsonModel);
					} catch (JSONException  e) {
						if(NetUtil.this.callBack_error!=null)
							NetUtil.this.callBack_error.postExec("JSONException");
						
						Toast.makeText(context, "数据异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (FileNotFoundException e) {
			Toast.makeText(context, "请求失败！", Toast.LENGTH_LONG).show();
			if(NetUtil.this.callBack_error!=null)
				NetUtil.this.callBack_error.postExec("FileNotFoundException");
		}
	}
	
}
