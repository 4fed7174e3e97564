/*
 * Reports one move between two pages as a "transition" event named "fromId-toId". The event
 * carries the creation time and a step from the session; Session only creates transitions with
 * both pages non-null.
 */
package com.tormevex.stat.graph;

import com.tormevex.stat.Stats;

import java.util.HashMap;
import java.util.Map;

public class PageTransition {
	private Page from;
	private Page to;
	private String id;
	private Session session;
	private long time;

	public PageTransition(Page _from, Page _to, Session _session) {
		from = _from;
		to = _to;
		session = _session;
		time = System.currentTimeMillis();
		id = String.valueOf(System.currentTimeMillis());
	}

	public void doTransition() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("startTime", String.valueOf(time));
		params.put("sessionId", session.getSessionId());
		params.put("step", String.valueOf(session.getAndIncre()));
		if(from != null)
		{ 
			
			params.put("from", from.getPageId()); 
		}
		params.put("to", to.getPageId());
		
		Stats.doStatistics("transition", from.getPageId()+ "-" + to.getPageId(), params);

	}
}
