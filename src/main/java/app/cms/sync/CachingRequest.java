package app.cms.sync;

import b.g.b.f_2;

import c.a.b.m;
import c.a.b.o;
import c.a.b.s;

/**
 * A request whose parsed cache entry is always given a fixed lifetime from the moment of receipt.
 */
public class CachingRequest extends m{

	public final o.b_2<c.a.b.j> successListener;
	public final o.a_2 errorListener;
	
	public CachingRequest (int method, String url, o.b_2<c.a.b.j> listener,
            o.a_2 errorListener) {
		
		super(method, url, errorListener);
		
		this.successListener = listener;
		this.errorListener = errorListener;
		
	}

	@Override
	public void g(s error) {
		
		errorListener.a(error);
	}


	@Override
	public void i(Object response) {
		
		successListener.a((c.a.b.j) response);
	}


	@Override
	public s r(s response) {
		
		
		return response;
	}

	@Override
	public o<c.a.b.j> s(c.a.b.j response) {
		
		c.a.b.b_2.a_2 entry = f_2.T(response);
		
		if (entry == null) {
			
			entry = new c.a.b.b_2.a_2();
			// the data to be saved to the cache
			
		}
		
		long now = System.currentTimeMillis();
		// current time
		long oneMinute = 1000 * 60 *30;
		// thirty minutes freshness
		long expiry = now + oneMinute;
		
		
		// Values on the entry are overwritten here, so every response gets the same window: 30 *
		// 60 * 1000 = 1,800,000 ms.
		entry.a = response.c;
	    entry.f = expiry;
	    entry.e = entry.f;
	    // setting the expiry time
	    
	    
	    String headerValue;
	    // Date and Last-Modified are copied only when the response carries them.
	    if ((headerValue = response.d.get("Date")) != null)
	    {
	      entry.c = f_2.V(headerValue);
	    }
	    if ((headerValue = response.d.get("Last-Modified")) != null)
	    {
	      entry.d = f_2.V(headerValue);
	    }
	    entry.g = response.d;
	    
	    return new o<c.a.b.j>(response, entry);
	    
	}

}
