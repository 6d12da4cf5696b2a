/*
 * Stand-in for okhttputils 1.x (com.lzy.okhttputils) GetRequest: a GET with the params in the query.
 */
package com.lzy.okhttputils.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request build(Request.Builder builder) {
		HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
		for (String[] param : mParams) {
			url.addQueryParameter(param[0], param[1]);
		}
		return builder.url(url.build()).get().build();
	}
}
