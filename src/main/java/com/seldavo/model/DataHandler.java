/*
 * Callback base for web responses: Service passes the raw body to onReady for lists or to
 * onReadyChecking for a single object. Each decodes the string stored under GetJsonDataResult and
 * sends any exception, including one thrown from onSuccess, to onFailure.
 */
package com.seldavo.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public abstract class DataHandler<T> {

	Gson gson = new Gson();
	public abstract void onSuccess(List<T> rows);
	/**
	 * Does nothing by default; override it to receive onReadyChecking results.
	 */
	public void onSuccess(T row) {}
	public abstract void onFailure(Throwable error);
	Class<T> myclass;
    public DataHandler(Class<T> myclass) {
        this.myclass = myclass;
    }
	
	
    public void onReady(String content) {
		try
		{
			JSONObject jObject = new JSONObject(content);
			// List elements are always decoded as DataClass; myclass is not used here.
			List<T> result = gson.fromJson(jObject.getString("GetJsonDataResult"), new TypeToken<List<DataClass>>(){}.getType());
			onSuccess(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onFailure(e);
		}

    }

    public void onReadyChecking(String content) {
		try
		{
			JSONObject jObject = new JSONObject(content);
			T result = gson.fromJson(jObject.getString("GetJsonDataResult"), myclass);
			onSuccess(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onFailure(e);
		}

    }


}
