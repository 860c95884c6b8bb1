/*
 * Answers JSON commands from the mobile app: doGet reads the cmd parameter, finds the public
 * method named doCmd followed by that value via reflection, and writes the JSONObject it returns
 * to the response. GET and POST requests take the same path. Logon needs an earlier GetPublicKey
 * call in the same session, because the device id and token arrive encrypted with that session's
 * RSA public key and are decrypted with the matching key pair. Command results carry a status and
 * a message; GetPublicKey and GetNewPhotosNumber add a data object, and GetVersion adds a version
 * object.
 */
package de.elbevia.picapport.server.servlet;

import com.google.common.io.BaseEncoding;

import de.elbevia.ccuser2.CcUser2Manager;
import de.elbevia.ccuser2.clientcrypt.CcUser2ClientCryptKeyPair;
import de.elbevia.ccuser2.exceptions.CcUser2InvalidEncryptionException;
import de.elbevia.picapport.PicApport;
import de.elbevia.picapport.server.PicApportSession;
import de.elbevia.picapport.userservices.UserManager;
import de.elbevia.picapport.userservices.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.brarara.util.GenLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This servlet answers the commands from the mobile app. The commands and the
 * result are sent in JSON format.
 */
public class PicApportAppServlet extends PicApportResourceServlet {

	/** Resourcebundle for localized messages */
	protected static final transient ResourceBundle res =
			ResourceBundle.getBundle("de.elbevia.picapport.Res");

	/** Path to the servlet from context root */
	public static final String SERVLET_PATH = "/app";

	/** JSON keys */
	private static final String JSON_KEY_STATUS = "status";
	private static final String JSON_KEY_MESSAGE = "message";
	private static final String JSON_KEY_DATA = "data";
	private static final String JSON_KEY_NEWPHOTOS = "new_photos";
	private static final String JSON_KEY_VERSION = "version";
	private static final String JSON_KEY_VERSION_NAME = "version_name";
	private static final String JSON_KEY_VERSION_VALUE = "version_VALUE";

	private static final String JSON_KEY_DEVICE_ID = "deviceId";
	private static final String JSON_KEY_TOKEN = "token";
	private static final String JSON_KEY_PUBLICKEY = "pubkey";

	private static final String JSON_VALUE_OK = "OK";
	private static final String JSON_VALUE_FAILED = "FAILED";
	private static final String JSON_VALUE_NONE = "NONE";

	/**
	 * Taken once per servlet instance from the UserManager singleton and shared by all requests;
	 * Logon uses it to decrypt.
	 */
	private CcUser2Manager ccum = UserManager.getInstance().getCcum();

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// POST is handled exactly like GET, so Logon can read its JSON from the POST body.
		doGet(req, resp);

	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		/*
		 * The parameter cmd selects the method doCmd<cmd> which is invoked by
		 * reflection.
		 */
		String cmd = req.getParameter("cmd");

		GenLog.dumpDebugMessage("App calls: " + cmd);

		// For example, cmd=GetVersion gives doCmdGetVersion. getMethod only finds public methods,
		// inherited ones included, that take exactly (HttpServletRequest, HttpServletResponse). A
		// missing cmd gives "doCmdnull", which fails the lookup.
		String methodName = "doCmd" + cmd;
		Object obj;
		try {
			Class methodClass = this.getClass();
			Method m =
					methodClass.getMethod(methodName, HttpServletRequest.class,
							HttpServletResponse.class);
			obj = m.invoke(this, req, resp);
		} catch (Exception e) {
			if (GenLog.isTracelevel(GenLog.TRACE_DEBUG)) {
				GenLog.dumpException(e);
			} else {
				GenLog.dumpExceptionError("PicApportAppServlet.doGet", e);
			}
			throw new ServletException("Illegal picapport_json request:"
					+ methodName, e);
		}

		try {
			/* write the response */
			resp.setHeader("Content-Type", "application/json; charset=utf-8");
			/* this is for recent browsers to disable the cache */
			resp.setHeader("Cache-Control",
					"no-cache, no-store, max-age=0, must-revalidate");
			/* Pragma disables the cache for very old browsers */
			resp.setHeader("Pragma", "no-cache");

			// The encoding is set before getWriter is called, so the writer encodes as UTF-8.
			resp.setCharacterEncoding("UTF-8");
			// Any result that is not a JSONObject is cast to JSONArray. Every command here returns
			// a JSONObject.
			if (obj instanceof JSONObject) {
				((JSONObject) obj).write(resp.getWriter());
			} else {
				((JSONArray) obj).write(resp.getWriter());
			}
			// Flushing and then closing the writer ends the response body.
			resp.flushBuffer();
			resp.getWriter().close();

		} catch (JSONException e) {
			throw new ServletException("Unexpected JSON error", e);
		}

	}

	/**
	 * Returns {"status":"OK","message":"NONE","data":{"exponent":...,"pubkey":...}}, where pubkey
	 * is the public key's encoded bytes in base64 so the binary key fits in a JSON string.
	 */
	public JSONObject doCmdGetPublicKey(HttpServletRequest req,
			HttpServletResponse resp) throws Exception {
		/*
		 * 1.) Send the session's public key as base64-encoded bytearray
		 * together with the public exponent.
		 */
		UserSession usersession = PicApportSession.getInstance(req).getUserSession();

		// The key pair belongs to the user session, and doCmdLogon decrypts with the pair of
		// the same session.
		CcUser2ClientCryptKeyPair rsa1024CryptKeyPair = usersession.getRsa1024CryptKeyPair();

		byte[] pubKeyVal = rsa1024CryptKeyPair.getPublic().getEncoded();
		String pubKeyBase64 = BaseEncoding.base64().encode(pubKeyVal);

		JSONObject result = new JSONObject();

		result.put(JSON_KEY_STATUS, JSON_VALUE_OK);
		result.put(JSON_KEY_MESSAGE, JSON_VALUE_NONE);

		JSONObject data =
				new JSONObject().put("exponent",
						rsa1024CryptKeyPair.getPublicExponent());
		data.put(JSON_KEY_PUBLICKEY, pubKeyBase64);

		result.put(JSON_KEY_DATA, data);

		return result;
	}

	/**
	 * Expects a request body such as {"deviceId":"<b64>","token":"<b64>"}, with each value the
	 * base64 of a ciphertext made with the key from GetPublicKey in the same session. The
	 * decrypted pair is passed to doLogonWithAccessToken, and the session cookie is then set.
	 * Failures come back as status FAILED, not as a ServletException.
	 */
	public JSONObject doCmdLogon(HttpServletRequest req,
			HttpServletResponse resp) throws Exception {

		JSONObject result = new JSONObject();

		// Lines are joined without separators, which JSON parsing tolerates because line breaks
		// only ever separate tokens.
		StringBuffer jb = new StringBuffer();
		String line = null;
		try {
			BufferedReader reader = req.getReader();
			while ((line = reader.readLine()) != null) {
				jb.append(line);
			}

			/*
			 * Read the PicApport data from JSON object
			 */
			JSONObject json = new JSONObject(jb.toString());

			String deviceId_enc_b64 = json.getString(JSON_KEY_DEVICE_ID);
			// The decoded bytes are turned into a String because ccum.decrypt takes the ciphertext
			// as a String.
			String deviceId_enc =
					new String(BaseEncoding.base64().decode(deviceId_enc_b64));
			String token_enc_b64 = json.getString(JSON_KEY_TOKEN);
			String token_enc =
					new String(BaseEncoding.base64().decode(token_enc_b64));

			/*
			 * 2.) Now decrypt into plain text with own private key
			 */
			String deviceId;
			String token;
			try {
				CcUser2ClientCryptKeyPair rsa1024CryptKeyPair = PicApportSession.getInstance(req)
						.getUserSession().getRsa1024CryptKeyPair();
				deviceId = ccum.decrypt(deviceId_enc, rsa1024CryptKeyPair);
				token = ccum.decrypt(token_enc, rsa1024CryptKeyPair);

				GenLog.dumpDebugMessage("doCmdGetNewPhotosNumber for devId:"
						+ deviceId);

				UserSession usersession =
						PicApportSession.getInstance(req).getUserSession();
				usersession.doLogonWithAccessToken(deviceId, token);
				/*
				 * Set the session cookie in the response
				 */
				usersession.setCookieInResponse(resp);

				result.put(JSON_KEY_STATUS, JSON_VALUE_OK);
				result.put(JSON_KEY_MESSAGE, JSON_VALUE_NONE);
			} catch (CcUser2InvalidEncryptionException e) {
				GenLog.dumpErrorMessage("Encryption error");
				result.put(JSON_KEY_STATUS, JSON_VALUE_FAILED);
				result.put(JSON_KEY_MESSAGE, "Encryption error");

			}

		} catch (Exception e) {
			GenLog.dumpErrorMessage("Error while parsing json from request");
			result.put(JSON_KEY_STATUS, JSON_VALUE_FAILED);
			result.put(JSON_KEY_MESSAGE, "Error while parsing json from request");
		}

		return result;
	}

	public JSONObject doCmdGetNewPhotosNumber(HttpServletRequest req,
			HttpServletResponse resp) throws Exception {

		JSONObject result = new JSONObject();

		PicApportSession session = PicApportSession.getInstance(req);
		UserSession usersession = session.getUserSession();
		// Read from the user session and returned under data.new_photos.
		int numNewFotos = usersession.getNumNewFotos();

		result.put(JSON_KEY_STATUS, JSON_VALUE_OK);
		result.put(JSON_KEY_MESSAGE, JSON_VALUE_NONE);

		JSONObject data = new JSONObject().put(JSON_KEY_NEWPHOTOS, numNewFotos);

		result.put(JSON_KEY_DATA, data);
		return result;
	}

	public JSONObject doCmdGetVersion(HttpServletRequest req,
			HttpServletResponse resp) throws Exception {

		String versionName = PicApport.getVersionStringForAbout();
		int versionValue = PicApport.getVersionAsValue();

		JSONObject result = new JSONObject();
		result.put(JSON_KEY_STATUS, JSON_VALUE_OK);
		JSONObject version =
				new JSONObject().put(JSON_KEY_VERSION_NAME, versionName).put(
						JSON_KEY_VERSION_VALUE, versionValue);
		// Unlike the other commands, the payload sits under "version" and not under "data", with
		// the fields version_name and version_VALUE.
		result.put(JSON_KEY_VERSION, version);
		result.put(JSON_KEY_MESSAGE, JSON_VALUE_NONE);

		return result;
	}

	public JSONObject doCmdAppCloseSession(HttpServletRequest req,
			HttpServletResponse resp) throws Exception {

		// Passing false avoids creating a session just to invalidate it. The reply is OK whether
		// or not a session existed.
		HttpSession session = req.getSession(false);
		if (session != null) {
			session.invalidate();
		}

		JSONObject result = new JSONObject().put(JSON_KEY_STATUS, JSON_VALUE_OK);
		result.put(JSON_KEY_MESSAGE, JSON_VALUE_NONE);

		return result;
	}

}
