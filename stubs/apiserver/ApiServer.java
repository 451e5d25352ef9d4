package apiserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web API's server (a sign-in and social service, not rebuilt), answering the
 * app's two calls from the tokens and groups it holds:
 * POST /oauth/refresh (body refreshToken=...) issues a new access and refresh token, and the old
 * access token is refused from then on; GET /groups/{group}/members?start=&amp;display= answers a
 * page of the group's members to a known X-Line-ChannelToken. Errors are
 * {"statusCode", "statusMessage"} with HTTP 401.
 */
public final class ApiServer {

	private final HttpServer server;
	/** refresh token to the access token issued with it */
	private final Map<String, String> refreshTokens = new HashMap<>();
	/** access token to the user's mid */
	private final Map<String, String> accessTokens = new HashMap<>();
	private final Map<String, List<JSONObject>> groups = new HashMap<>();

	/** Starts on the host and port of url. */
	public ApiServer(String url) throws IOException
	{
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop()
	{
		server.stop(0);
	}

	/** Signs mid in: returns its new access token and refresh token. */
	public synchronized String[] issueTokens(String mid)
	{
		String accessToken = UUID.randomUUID().toString();
		String refreshToken = UUID.randomUUID().toString();
		accessTokens.put(accessToken, mid);
		refreshTokens.put(refreshToken, accessToken);
		return new String[] { accessToken, refreshToken };
	}

	public synchronized void addGroupMember(String group, String mid, String displayName, String pictureUrl, String statusMessage)
	{
		groups.computeIfAbsent(group, g -> new ArrayList<>()).add(new JSONObject(Map.of(
				"mid", mid, "displayName", displayName, "pictureUrl", pictureUrl, "statusMessage", statusMessage)));
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		JSONObject body;
		String[] path = exchange.getRequestURI().getPath().split("/");
		if (exchange.getRequestMethod().equals("POST") && path.length == 3 && path[1].equals("oauth") && path[2].equals("refresh"))
		{
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String oldAccessToken = refreshTokens.remove(URLDecoder.decode(form.replaceFirst("^refreshToken=", ""), StandardCharsets.UTF_8));
			if (oldAccessToken == null)
			{
				body = error(401, "unknown refresh token");
			}
			else
			{
				String mid = accessTokens.remove(oldAccessToken);
				String[] tokens = issueTokens(mid);
				body = new JSONObject(Map.of("mid", mid, "accessToken", tokens[0], "refreshToken", tokens[1],
						"expire", System.currentTimeMillis() + 24 * 60 * 60 * 1000));
			}
		}
		else if (path.length == 4 && path[1].equals("groups") && path[3].equals("members"))
		{
			if (!accessTokens.containsKey(exchange.getRequestHeaders().getFirst("X-Line-ChannelToken")))
			{
				body = error(401, "access token expired");
			}
			else
			{
				Map<String, Integer> query = new HashMap<>();
				for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&"))
				{
					String[] nameValue = pair.split("=", 2);
					query.put(nameValue[0], nameValue.length == 2 ? Integer.parseInt(nameValue[1]) : 0);
				}
				List<JSONObject> members = groups.getOrDefault(path[2], List.of());
				int start = Math.max(1, query.getOrDefault("start", 1));
				int display = query.getOrDefault("display", members.size());
				List<JSONObject> page = members.subList(Math.min(start - 1, members.size()), Math.min(start - 1 + display, members.size()));
				body = new JSONObject(Map.of("count", page.size(), "start", start, "display", display,
						"total", members.size(), "contacts", new JSONArray(page)));
			}
		}
		else
		{
			body = error(404, "no such call");
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body.optInt("statusCode", 200), bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private static JSONObject error(int statusCode, String statusMessage)
	{
		return new JSONObject(Map.of("statusCode", statusCode, "statusMessage", statusMessage));
	}
}
