// The school backend's stand-in, account area: logout, and the account's mobile and e-mail.
package schoolserver;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/** Endpoints of the Settings and Account security screens, on the caller's identity. */
public class AccountApi {
    private final SchoolServer server;

    public AccountApi(SchoolServer server) {
        this.server = server;
        server.on("school_public/logout_app", this::logout);
        server.on("cloud/member/edit_mobile", ex -> edit(ex, "mobile"));
        server.on("cloud/member/edit_email", ex -> edit(ex, "email"));
    }

    /** The school token stops being valid and the push registration of that identity goes. */
    private MockResponse logout(SchoolServer.Exchange ex) {
        Store store = server.store();
        JsonObject session = server.school(ex);
        store.schoolTokens.remove(ex.header("k12token"));
        JsonObject registration = store.one("push_registrations", "user_id", Store.str(session, "user_id"),
                "student_uid", Store.str(session, "student_uid"));
        if (registration != null) {
            store.delete("push_registrations", registration);
        }
        return SchoolServer.ok(new JsonObject());
    }

    /** Sets the field on the caller's account and on its parent records in the schools. */
    private MockResponse edit(SchoolServer.Exchange ex, String field) {
        JsonObject account = server.cloudAccount(ex);
        String kid = ex.require("kid");
        if (!kid.equals(Store.str(account, "kid"))) {
            throw new SchoolServer.Fail(403, "无权修改该帐号");
        }
        String value = ex.require(field);
        account.addProperty(field, value);
        for (JsonObject parent : server.store().all("parents", "kid", kid)) {
            if (parent.has(field)) {
                parent.addProperty(field, value);
            }
        }
        return SchoolServer.ok(new JsonObject());
    }
}
