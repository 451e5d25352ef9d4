/*
 * Fetches one page of group members with an authenticated GET and turns the JSON reply into a
 * GroupMembers value. getUrl adds the start and display paging parameters, request sends a
 * bodiless GET, and response checks the status before parsing. The base class supplies the
 * access-token header and reports the result to the future.
 */
package jp.elvivan.android.sdk.obfuscate.api.network;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import jp.elvivan.android.sdk.exception.LineSdkApiError;
import jp.elvivan.android.sdk.exception.LineSdkApiException;
import jp.elvivan.android.sdk.model.GroupMember;
import jp.elvivan.android.sdk.model.GroupMembers;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequest;
import jp.elvivan.android.sdk.obfuscate.api.ApiRequestFutureImpl;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiGetGroupMembers extends AbstractApiProcess<GroupMembers>
{

    @Override
    protected final GroupMembers response(HttpURLConnection conn)
            throws Exception
    {
        // Any status other than 200 becomes SERVER_ERROR with the status code and the server
        // error, which may be null. The base class may turn an expired-token error raised here
        // into a refresh signal.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        {
            throw new LineSdkApiException(
                    LineSdkApiError.SERVER_ERROR,
                    conn.getResponseCode(), getServerError(conn));
        }

        JSONObject obj = HttpUrlConnectionHelper.getJsonData(conn);

        // Paging fields that are missing become 0.
        int count = obj.optInt("count");
        int display = obj.optInt("display");
        int start = obj.optInt("start");
        int total = obj.optInt("total");

        List<GroupMember> members = new ArrayList<GroupMember>();

        JSONArray contacts = obj.optJSONArray("contacts");
        // A missing or empty contacts array gives an empty member list, never null.
        if (contacts != null && contacts.length() > 0)
        {
            int contactCount = contacts.length();

            for (int i = 0; i < contactCount; i += 1)
            {
                // A non-object element throws JSONException, which the base class reports as
                // ILLEGAL_RESPONSE; missing member fields become empty strings.
                JSONObject contact = contacts.getJSONObject(i);

                String mid = contact.optString("mid");
                String displayName = contact.optString("displayName");
                String pictureUrl = contact.optString("pictureUrl");
                String statusMessage = contact.optString("statusMessage");

                members.add(new GroupMember(mid, displayName, pictureUrl, statusMessage));
            }
        }

        return new GroupMembers(count, start, display, total, members);
    }

    /**
     * Passing true makes the base class require and send the cached access token.
     */
    protected ApiGetGroupMembers()
    {
        super(true);
    }

    @Override
    protected final String getUrl(ApiRequest request)
    {
        StringBuilder b = new StringBuilder();
        b.append(UrlBuilder.buildUri(request));
        // With start 1 and display 20, this appends "?start=1&display=20" to the base URI.
        b.append("?").append("start=").append(request.getStart()).append("&")
                .append("display=").append(request.getDisplay());

        return b.toString();
    }

    @Override
    protected final void request(HttpURLConnection conn, ApiRequest request,
            ApiRequestFutureImpl future) throws Exception
    {
        // GET with no body; the method is set before connect because it cannot change afterwards.
        conn.setRequestMethod("GET");
        conn.setDoOutput(false);
        connect(conn);
    }
}
