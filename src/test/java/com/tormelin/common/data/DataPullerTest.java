/*
 * Checks how DataPuller.pullNdData reports a pull through its listener: a parsed response object
 * when the server answers, and an error code when the connection is refused or the body does not
 * parse. Each test starts a StandInServer and builds a URL with NetWriter. The pull helper then
 * waits until the listener has recorded its first answer.
 */
package com.tormelin.common.data;

import static org.junit.Assert.assertEquals;

import com.tormelin.TestSupport;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataPullerTest {
	/**
	 * Both listener callbacks append here, so a response object and an Integer error code share
	 * one list. pull returns whichever of them arrives first.
	 */
	private final List<Object> answers = new ArrayList<Object>();
	private final DataPullListener listener = new DataPullListener() {
		public void onPulled(int requestCode, Object response, DataPuller.ExtraInfo extra) {
			answers.add(response);
		}

		public void onError(int requestCode, int errorCode, DataPuller.ExtraInfo extra) {
			answers.add(errorCode);
		}
	};

	private Object pull(String url, Class<?> type) throws Exception {
		new DataPuller().pullNdData(DataPuller.PullType.ACT, 1, url, type, null, null, listener, true);
		// The answer comes back asynchronously, so without this wait answers.get(0) would throw on
		// an empty list.
		TestSupport.await(() -> !answers.isEmpty());
		return answers.get(0);
	}

	@Test
	public void readsTheServersAnswerIntoProtocolData() throws Exception {
		StandInServer server = TestSupport.startServer();
		NetWriter writer = new NetWriter();
		writer.append("ps", Integer.MAX_VALUE);
		ProtocolData.Response_40022 response = (ProtocolData.Response_40022) pull(writer.url(40022),
				ProtocolData.Response_40022.class);
		assertEquals("夜读人", response.frients.get(0).nickName);
		assertEquals(2, response.frients.get(0).sex);
		server.stop();
	}

	@Test
	public void aRefusedConnectionIsAnError() throws Exception {
		StandInServer server = TestSupport.startServer();
		String url = new NetWriter().url(40022);
		// The URL is built while the server is up and the server is stopped before the pull, so
		// the request meets a closed port.
		server.stop();
		assertEquals(DataPuller.ERROR_NETWORK, pull(url, ProtocolData.Response_40022.class));
	}

	@Test
	public void aBodyThatDoesNotParseIsAnError() throws Exception {
		StandInServer server = TestSupport.startServer();
		// an image is no JSON
		assertEquals(DataPuller.ERROR_PARSE, pull(server.url() + "img/u1.jpg", ProtocolData.Response_40022.class));
		server.stop();
	}
}
