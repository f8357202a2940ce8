package com.tormelin.zone.personal;

import java.io.Serializable;

/**
 * Private messages: who a conversation is with.
 */
public class MessageMetaData {
	/**
	 * This is Serializable so it can travel as MessageActivity's "entry" extra.
	 */
	public static class Entry implements Serializable {
		public String uid;
		public String nickName;
		public String headUrl;
	}
}
