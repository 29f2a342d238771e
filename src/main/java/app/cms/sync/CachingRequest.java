/*
 * Fetches a URL through Volley and hands the raw NetworkResponse to the caller unparsed. It also
 * stores the response in Volley's cache with a fixed thirty-minute lifetime, whatever freshness
 * the server's headers ask for. Volley calls parseNetworkResponse to build the cache entry and
 * then routes the result through deliverResponse or deliverError to the two listeners given at
 * construction.
 */
package app.cms.sync;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

public class CachingRequest extends Request<NetworkResponse>{

	public final Response.Listener<NetworkResponse> successListener;
	public final Response.ErrorListener errorListener;
	
	public CachingRequest (int method, String url, Response.Listener<NetworkResponse> listener,
            Response.ErrorListener errorListener) {
		
		super(method, url, errorListener);
		
		this.successListener = listener;
		this.errorListener = errorListener;
		
	}

	@Override
	public void deliverError(VolleyError error) {
		
		// Calls the error listener directly with the error exactly as Volley produced it, since
		// parseNetworkError below passes it through unchanged.
		errorListener.onErrorResponse(error);
	}


	@Override
	protected void deliverResponse(NetworkResponse response) {
		
		successListener.onResponse(response);
	}


	@Override
	protected VolleyError parseNetworkError(VolleyError response) {
		
		
		return response;
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
		
		// Starts from the entry parseCacheHeaders builds from the headers; when it returns null,
		// an empty entry is filled in instead so the response is still cached.
		Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
		
		if (entry == null) {
			
			entry = new Cache.Entry();
			// the data to be saved to the cache
			
		}
		
		// The value below is 1000 × 60 × 30 = 1,800,000 ms, so now = 1,000,000 gives an expiry of
		// 2,800,000.
		long now = System.currentTimeMillis();
		// current time
		long oneMinute = 1000 * 60 *30;
		// thirty minutes freshness
		long expiry = now + oneMinute;
		
		
		entry.data = response.data;
	    // Soft and hard TTL are the same instant, so the entry counts as fresh until that instant
	    // and is expired immediately after it.
	    entry.softTtl = expiry;
	    entry.ttl = entry.softTtl;
	    // setting the expiry time
	    
	    
	    String headerValue;
	    // Date and Last-Modified are copied only when present, leaving whatever parseCacheHeaders
	    // set otherwise.
	    if ((headerValue = response.headers.get("Date")) != null)
	    {
	      entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
	    }
	    if ((headerValue = response.headers.get("Last-Modified")) != null)
	    {
	      entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
	    }
	    entry.responseHeaders = response.headers;
	    
	    return Response.success(response, entry);
	    
	}

}
