package com.seldavo.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public abstract class DataHandler<T> {

	Gson gson = new Gson();
	public abstract void onSuccess(java.util.List<T> la);
	public void onSuccess(T la) {}
	public abstract void onFailure(Throwable error);
	Class<T> myclass;
    public DataHandler(Class<T> myclass) {
        this.myclass = myclass;
    }
	
	
    public void onReady(String content) {
		try
		{
			JSONObject jObject = new JSONObject(content);
			List<T> retList = gson.fromJson(jObject.getString("GetJsonDataResult"), new TypeToken<List<DataClass>>(){}.getType());
			onSuccess(retList);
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
			T retList = gson.fromJson(jObject.getString("GetJsonDataResult"), myclass);
			onSuccess(retList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onFailure(e);
		}

    }


}
