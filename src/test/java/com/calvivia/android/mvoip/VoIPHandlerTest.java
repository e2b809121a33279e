/*
 * Tests of VoIPHandler's call rules: dialling before registration or during a call, invites
 * arriving while a call is answered, and registration against a server that never replies. Each
 * test gets a media account from the stub call server, builds handlers whose proxy listener
 * records callback names in heard, then drives them and waits on heard. heard is a copy-on-write
 * list, so the test can stream over it while callbacks are still appending.
 */
package com.calvivia.android.mvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.o.security.call.Stubs;
import com.o.security.call.define.DefineClientInfo;
import com.o.security.call.utils.aria.ARIACipher;
import com.o.security.call.utils.socket.HttpUtil;
import com.o.security.call.utils.socket.MakePacket;
import com.o.security.call.utils.socket.OVPacketResult;
import com.o.security.call.utils.socket.parse.Parse3400;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoIPHandlerTest {

	/** Names of the listener callbacks heard, in order. */
	private final List<String> heard = new CopyOnWriteArrayList<>();

	private VoIPHandler handler(String id, String pwd, String ip, int port) {
		VoIPHandler handler = new VoIPHandler();
		// The dynamic proxy implements every VoIPListener method at once, recording only the
		// method's name and returning null.
		handler.setListener((VoIPListener) Proxy.newProxyInstance(VoIPListener.class.getClassLoader(), new Class<?>[] { VoIPListener.class },
				(proxy, method, args) -> {
					heard.add(method.getName());
					return null;
				}));
		handler.setContext(RuntimeEnvironment.getApplication());
		// These set-up steps run before any regist or dial, and the same G729 value fills all
		// three codec slots.
		handler.initialize();
		handler.loadLibrary();
		int codec = VoIPDefine.getCodecValue("G729");
		handler.setCodecConfig(codec, codec, codec);
		handler.setAccountConfig(id, pwd, ip, port, "device");
		return handler;
	}

	/** Makes a user at the stub and asks the call server for a media account as the quality test does. */
	private static Parse3400 media(String user) throws Exception {
		// Stubs.server also routes the JVM's HTTP through the stub, so sendHttp's fixed call
		// server address reaches it.
		Stubs.server();
		Stubs.call("/test/user", "{\"user_id\":\"" + user + "\",\"user_pwd\":\"pw\"}");
		ARIACipher aria = new ARIACipher(DefineClientInfo.ARIA_KEY);
		// The 3400 packet is encrypted with ARIA and its reply decrypted, as HttpSendTask does by
		// default.
		String sendData = MakePacket.make3400(user, "", "", "1.0", "KR", "model", "15", "NT0002", "maker");
		OVPacketResult result = HttpUtil.sendHttp("http://203.0.113.10:62401/call", "3400", "3400", aria.encryptString(sendData), "POST", null, null, 5000);
		Parse3400 media = new Parse3400();
		// A failed parse fails the test here, before any handler is built from the media fields.
		assertTrue(media.parse(aria.decryptString(result.bodyData.trim())));
		return media;
	}

	@Test
	public void dialRefusedWhenNotRegisteredOrAlreadyCalling() throws Exception {
		// nanoTime gives each run a fresh stub user, so tests never share call state.
		String user = "v" + System.nanoTime();
		Parse3400 media = media(user);

		VoIPHandler handler = handler(media.mvId, media.mvPwd, media.mvIp, (int) media.mvPort);
		// A handler that has not registered refuses to dial with DEACTIVATED.
		assertEquals(VoIPDefine.Error.DEACTIVATED, handler.dial(media.mvId));

		// A second handler for the same account reports into the same heard list, so callbacks
		// from both handlers mix there.
		handler = handler(media.mvId, media.mvPwd, media.mvIp, (int) media.mvPort);
		assertEquals(VoIPDefine.Error.NORMAL, handler.regist());
		Stubs.waitFor(() -> heard.contains("voIPListenerRegistered"));
		assertEquals(VoIPDefine.Error.NORMAL, handler.dial(media.mvId));
		// While the first dial is still outgoing, a second dial is refused with OUTGOING.
		assertEquals(VoIPDefine.Error.OUTGOING, handler.dial(media.mvId));
		Stubs.waitFor(() -> heard.contains("voIPListenerComplete"));
		// the first handler's destroy completed too: dial again once this one's cleanup is done
		Stubs.waitFor(() -> heard.stream().filter("voIPListenerComplete"::equals).count() == 2);
		// Once both handlers have completed, dialling is refused again with DEACTIVATED.
		assertEquals(VoIPDefine.Error.DEACTIVATED, handler.dial(media.mvId));
	}

	@Test
	public void callsRejectedDuringACallLeaveItUp() throws Exception {
		String user = "v" + System.nanoTime();
		Parse3400 media = media(user);
		VoIPHandler handler = handler(media.mvId, media.mvPwd, media.mvIp, (int) media.mvPort);
		handler.regist();
		Stubs.waitFor(() -> heard.contains("voIPListenerRegistered"));
		handler.dial(media.mvId);
		Stubs.waitFor(() -> heard.contains("voIPListenerAnswered"));
		// the second caller's event comes after the first one's hangup, so that hangup has been handled
		for (int i = 1; i <= 2; i++) {
			// Each invite comes from a different sender, ending in 1 and then 2, and each must add
			// exactly one more missed-call callback.
			Stubs.call("/test/invite", "{\"user_id\":\"" + user + "\",\"sender_id\":\"82105555666" + i + "\"}");
			int n = i;
			Stubs.waitFor(() -> heard.stream().filter("voIPListenerMissCatchCall"::equals).count() == n);
		}
		// Neither rejected call ended the answered one: no hangup callback was heard, and the stub
		// still shows the call as active.
		assertFalse(heard.contains("voIPListenerHangup"));
		assertEquals("active", Stubs.user(user).get("call"));
		// destroy ends the call, and waiting for the complete callback keeps its cleanup inside
		// this test.
		handler.destroy();
		Stubs.waitFor(() -> heard.contains("voIPListenerComplete"));
	}

	@Test
	public void registerWithNoAnswerReportsNotRegisteredAfter40s() throws Exception {
		// A listening socket the test never reads from, so registration gets no reply. Port 0
		// picks a free port.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			VoIPHandler handler = handler("mv1", "pwd", "127.0.0.1", silent.getLocalPort());
			assertEquals(VoIPDefine.Error.NORMAL, handler.regist());
			// The paused main looper's clock is moved on by 39 s and then by 1 s more, which pins
			// the not-registered report to exactly the 40 s mark.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
			assertFalse(heard.contains("voIPListenerNotRegistered"));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(heard.contains("voIPListenerNotRegistered"));
			assertFalse(heard.contains("voIPListenerRegistered"));
			handler.destroy();
			Stubs.waitFor(() -> heard.contains("voIPListenerComplete"));
		}
	}
}
