// Part of the plain Facebook SDK stand-in (not an SDK class): the one account the sign-in stand-in
// knows, read from stubs/facebook-account.json (relative to the working directory, the project's
// root when Maven runs the app under Robolectric).
package com.facebook.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class LocalAccount {
    public static final File FILE = new File("stubs", "facebook-account.json");

    public static JSONObject read() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(FILE.toPath()), StandardCharsets.UTF_8));
    }
}
