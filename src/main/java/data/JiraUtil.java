/*
 * Creates issues through an issue tracker's REST endpoint by POSTing a hand-built JSON body to the
 * descriptor's host under /rest/api/2/issue/. submitIssue does this on the calling thread and
 * returns either the new issue key or a string starting with '!'. submitIssueClass repeats the
 * same steps inside an AsyncTask and stores that string in its sonuc field instead of returning
 * it. Gonder fills a descriptor with fixed project, component and field settings and starts that
 * task. Both paths use filterString to escape the free-text values.
 */
package data;

import android.os.AsyncTask;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class JiraUtil {
	
	/**
	 * Blocks the calling thread while it connects, writes the body and reads the reply, so on
	 * Android it must not run on the main thread. It returns the created issue's key on success.
	 * Every other outcome is a string starting with '!', followed by the HTTP status code and
	 * message.
	 */
	public static String submitIssue(JiraDescriptor jiraDescriptor, String userIPAndAgent, String summary, String description, String issueType,
	        String company, String fwPartnerId, String serialNo, String reporterName, String reporterEmail, JsonObject customValues) throws Exception {
		String urlStr = jiraDescriptor.getHostUrl() + "/rest/api/2/issue/";

		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Content-Type", "application/json");
		// getCredentials is sent unchanged after 'Basic ', so it must already hold the Base64
		// user:password form that HTTP Basic authentication expects.
		conn.setRequestProperty("Authorization", "Basic " + jiraDescriptor.getCredentials());
		// setDoOutput(true) must come before getOutputStream, or the connection refuses to send a
		// request body.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		// Each read of response data waits at most 10 000 ms. A timeout ends up in the catch block
		// below.
		conn.setReadTimeout(10 * 1000);

		StringBuilder sb = new StringBuilder();
		// Builds the body by concatenation into
		// {"fields":{"project":{"key":…},"components":[{"name":…}],"environment":…,"summary":…,"description":…,"issuetype":{"name":…}.
		// The environment, summary and description go through filterString, so quotes or newlines
		// in them cannot end the JSON string early.
		sb.append("{\"fields\":{").append("\"project\":{\"key\":\"").append(jiraDescriptor.getProjectName()).append("\"},").append("\"components\":[{\"name\":\"")
		        .append(jiraDescriptor.getComponentName()).append("\"}]," + "\"environment\":\"").append(filterString(userIPAndAgent)).append("\",")
		        .append("\"summary\":\"").append(filterString(summary)).append("\",").append("\"description\":\"").append(filterString(description)).append("\",")
				.append("\"issuetype\":{\"name\":\"").append(issueType).append("\"}");
		// Each optional field is written only when the descriptor names its field id, and that id
		// becomes the JSON key. StringUtils.left cuts company to its first 254 characters and
		// passes null through.
		if (jiraDescriptor.getReporterInfoFieldId() != null) {
			sb.append(",\"").append(jiraDescriptor.getReporterInfoFieldId()).append("\":\"")
			        .append(StringUtils.left(company, 254)).append("\"");
		}
		
		if (jiraDescriptor.getFwPartnerInfoFieldId() != null) {
			sb.append(",\"").append(jiraDescriptor.getFwPartnerInfoFieldId()).append("\":\"").append(fwPartnerId).append("\"");
		}
		
		if (jiraDescriptor.getSerialNoFieldId() != null) {
			sb.append(",\"").append(jiraDescriptor.getSerialNoFieldId()).append("\":\"").append(serialNo).append("\"");
		}
		
		if (jiraDescriptor.getReporterNameFieldId() != null) {
			sb.append(",\"").append(jiraDescriptor.getReporterNameFieldId()).append("\":\"").append(reporterName).append("\"");
		}
		
		if (jiraDescriptor.getReporterEmailFieldId() != null) {
			sb.append(",\"").append(jiraDescriptor.getReporterEmailFieldId()).append("\":\"").append(reporterEmail).append("\"");
		}
		
		// Values are copied in their JSON form from JsonElement.toString, so numbers, arrays and
		// objects keep their type. For example, an entry customfield_1 -> {"value":"x"} adds
		// ,"customfield_1":{"value":"x"}. An empty object adds nothing.
		if (customValues != null) {
			for (Map.Entry<String, JsonElement> entry : customValues.entrySet()) {
				sb.append(",\"").append(entry.getKey()).append("\":").append(entry.getValue().toString());
			}
		}
		
		// Closes the fields object and then the outer object.
		sb.append("}}");
		
		System.out.println(sb.toString());
		
		// The whole body is written, and closing the writer flushes it, before getInputStream is
		// called. HttpURLConnection then completes the request and starts reading the reply.
		OutputStream os = conn.getOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
		osw.write(sb.toString());
		osw.close();
		os.close();
		try {
			// For status codes of 400 and above, HttpURLConnection throws here. Control then goes
			// to the catch block, which reads the error stream instead.
			InputStream is = conn.getInputStream();
			StringBuilder response = new StringBuilder();
			byte[] respBuffer = new byte[8192];
			while (true) {
				int n = is.read(respBuffer);
				// read returns -1 at the end of the stream, and a 0 is treated the same way.
				if (n <= 0) {
					break;
				}
				response.append(new String(respBuffer, 0, n, "UTF-8"));
			}
			is.close();
			
			// A reply that contains an "id" is taken as a created issue, and the key is the text
			// between "key":" and the next quote. Example: {"id":"10001","key":"ABC-7",…} yields
			// ABC-7.
			if (response.indexOf("\"id\"") > -1) {
				String sonuc = response.toString().substring(response.toString().indexOf("\"key\":\"") + 7);
				return sonuc.substring(0, sonuc.indexOf("\""));
			}
			else
				return "!" + conn.getResponseCode() + ":" + conn.getResponseMessage();
				
		}
		catch (Exception e) {
			e.printStackTrace();
			// The error text combines the status code and message with the server's error body
			// inside <br><pre>, so it is formatted for display as HTML.
			return "!" + conn.getResponseCode() + ":" + conn.getResponseMessage() + "<br><pre>"
			        + IOUtils.toString(conn.getErrorStream()) + "</pre>";
		}
	}
	
	/**
	 * StringEscapeUtils.escapeJavaScript returns null for null input, and the StringBuilder then
	 * appends that as the literal text null inside the quotes.
	 */
	private static String filterString(String text) {
		// Escapes double quotes, backslashes, control characters and non-ASCII characters as
		// backslash sequences. Apostrophes are left plain, as JSON has no escape for them.
		String escaped = StringEscapeUtils.escapeJavaScript(text);
		// Example: it's becomes it\'s after escaping and it's again after the replace. a"b becomes
		// a\"b, and a line break becomes \n.
		return escaped == null ? null : escaped.replace("\\'", "'");
	}
	
	/**
	 * Returns at once, and the outcome ends up only in the task's sonuc field. Among the optional
	 * field ids, only reporterInfoFieldId is set here, so company is the only optional field the
	 * body carries.
	 */
	public void Gonder(String description, String summary)
	{
		JiraDescriptor jiraDescriptor = new JiraDescriptor();
		jiraDescriptor.setHostUrl("");
		jiraDescriptor.setCredentials("");
		jiraDescriptor.setProjectName("ARCSTS");
		jiraDescriptor.setReporterInfoFieldId("customfield_10100");
		jiraDescriptor.setComponentName("GENEL");
		String userIPAndAgent = "Version Güncelleme";
		String issueType = "Bug";
		String company = "ACME SOFT";
		String fwPartnerId = "acme";
		String serialNo = "";
		String reporterName = "";
		String reporterEmail = "";
		JsonObject customValues = new JsonObject();
		// submitIssueClass is an inner class, so it needs this JiraUtil instance. By AsyncTask's
		// rules, execute is called from the main thread and a task instance runs only once.
		new submitIssueClass(jiraDescriptor, userIPAndAgent, summary, description, issueType, company, fwPartnerId, serialNo, reporterName, reporterEmail, customValues).execute();
	}
	
/**
 * Sends the same request as submitIssue from doInBackground, but keeps the outcome in sonuc rather
 * than returning it.
 */
public class submitIssueClass extends AsyncTask<String, Void, Boolean> {
		
		/**
		 * Holds the issue key, a '!'-prefixed status text, or stays empty when the request failed
		 * before any reply was handled.
		 */
		String sonuc="";
		JiraDescriptor jiraDescriptor;
		String userIPAndAgent;
		String summary;
		String description;
		String issueType;
		String company;
		String fwPartnerId;
		String serialNo;
		String reporterName;
		String reporterEmail;
		JsonObject customValues;
	
	public submitIssueClass( JiraDescriptor jiraDescriptor, String userIPAndAgent, String summary, String description, String issueType,
	        String company, String fwPartnerId, String serialNo, String reporterName, String reporterEmail, JsonObject customValues) {
		this.jiraDescriptor = jiraDescriptor;
		this.userIPAndAgent = userIPAndAgent;
		this.summary =summary;
		this.description = description;
		this.issueType =issueType;
		this.company =company;
		this.fwPartnerId =fwPartnerId;
		this.serialNo =serialNo;
		this.reporterName =reporterName;
		this.reporterEmail =reporterEmail;
		this.customValues =customValues ;
		
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
	
	/**
	 * Every path returns null, so onPostExecute receives null and the outcome has to be read from
	 * sonuc.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			String urlStr = jiraDescriptor.getHostUrl() + "/rest/api/2/issue/";

			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Authorization", "Basic " + jiraDescriptor.getCredentials());
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setReadTimeout(10 * 1000);

			StringBuilder sb = new StringBuilder();
			sb.append("{\"fields\":{").append("\"project\":{\"key\":\"").append(jiraDescriptor.getProjectName()).append("\"},").append("\"components\":[{\"name\":\"")
			        .append(jiraDescriptor.getComponentName()).append("\"}]," + "\"environment\":\"").append(filterString(userIPAndAgent)).append("\",")
			        .append("\"summary\":\"").append(filterString(summary)).append("\",").append("\"description\":\"").append(filterString(description)).append("\",")
					.append("\"issuetype\":{\"name\":\"").append(issueType).append("\"}");
			if (jiraDescriptor.getReporterInfoFieldId() != null) {
				sb.append(",\"").append(jiraDescriptor.getReporterInfoFieldId()).append("\":\"")
				        .append(StringUtils.left(company, 254)).append("\"");
			}
			
			if (jiraDescriptor.getFwPartnerInfoFieldId() != null) {
				sb.append(",\"").append(jiraDescriptor.getFwPartnerInfoFieldId()).append("\":\"").append(fwPartnerId).append("\"");
			}
			
			if (jiraDescriptor.getSerialNoFieldId() != null) {
				sb.append(",\"").append(jiraDescriptor.getSerialNoFieldId()).append("\":\"").append(serialNo).append("\"");
			}
			
			if (jiraDescriptor.getReporterNameFieldId() != null) {
				sb.append(",\"").append(jiraDescriptor.getReporterNameFieldId()).append("\":\"")
				        .append(reporterName).append("\"");
			}
			
			if (jiraDescriptor.getReporterEmailFieldId() != null) {
				sb.append(",\"").append(jiraDescriptor.getReporterEmailFieldId()).append("\":\"").append(reporterEmail).append("\"");
			}
			
			if (customValues != null) {
				for (Map.Entry<String, JsonElement> entry : customValues.entrySet()) {
					sb.append(",\"").append(entry.getKey()).append("\":").append(entry.getValue().toString());
				}
			}
			
			sb.append("}}");
			
			OutputStream os = conn.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
			osw.write(sb.toString());
			osw.close();
			os.close();
			try {
				InputStream is = conn.getInputStream();
				StringBuilder response = new StringBuilder();
				byte[] respBuffer = new byte[8192];
				while (true) {
					int n = is.read(respBuffer);
					if (n <= 0) {
						break;
					}
					response.append(new String(respBuffer, 0, n, "UTF-8"));
				}
				is.close();
				
				if (response.indexOf("\"id\"") > -1) {
					// This local variable shadows the field, which is why the next line assigns
					// through this.sonuc.
					String sonuc = response.toString().substring(response.toString().indexOf("\"key\":\"") + 7);
					this.sonuc = sonuc.substring(0, sonuc.indexOf("\""));
					return null;
				}
				else {
					this.sonuc = "!" + conn.getResponseCode() + ":" + conn.getResponseMessage();
					return null;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				this.sonuc = "!" + conn.getResponseCode() + ":" + conn.getResponseMessage() + "<br><pre>"
				        + IOUtils.toString(conn.getErrorStream()) + "</pre>";
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	
		return null;
	}

	}
	
}
