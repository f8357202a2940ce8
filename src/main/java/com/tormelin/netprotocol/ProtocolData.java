/*
 * Groups the holders for answers and their items as nested classes with public fields and no
 * logic; an answer such as Response_40022 holds a list of item holders.
 */
package com.tormelin.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The server's answers, read from JSON; field names as the server spells them.
 */
public class ProtocolData {
	public static class BaseResponse {
		public int code;
	}

	public static class Response_40022 {
		public ArrayList<FriendInfo> frients;
	}

	public static class FriendInfo {
		public String img;
		public boolean isNewFans;
		public String vIPImg;
		public int sex;
		public String nickName;
		public String actionUrl;
	}

	/**
	 * Serializable, so an ArrayList of these can travel as an Intent extra, as the book_pair extra
	 * does.
	 */
	public static class BookPair implements Serializable {
		public String imgUrl;
		public String bookName;
		public String bookId;
	}

	public static class MyCommentItem {
		public int childType;
		public String senderName;
		public String content;
		public int score;
		public String title;
		public int supportNum;
		public int replyNum;
		public String sendTime;
		public String senderHeader;
		public String commentUrl;
		public String replyUrl;
		/**
		 * An item of the same type nested inside this one, so items can form a chain.
		 */
		public MyCommentItem child;
		public String img;
		public String readerUrl;
	}

	public static class BuyItem {
		public String bookName;
		public String subName;
		public String orderPrice;
		public String payTime;
		public String actionUrl;
	}

	public static class PortalItem_Style18_Child {
		public String img;
	}
}
