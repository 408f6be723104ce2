/*
 * Robolectric tests of JSONParser and FileReader. One test turns SQLite cursors into JSON with
 * resultCode, totalCount and list fields, decrypting AES columns chosen by name prefix along the
 * way. The other reads JSON from local files, app assets and HTTP URLs, including a server that
 * sends no Content-Length. Rows are encrypted with StrUtil and the same key before they are read
 * back, so the decrypting path is checked against real cipher text.
 */
package com.evdatia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calmeto.mobile.android.Host;
import com.evdatia.common.parser.FileReader;
import com.evdatia.common.parser.JSONParser;
import com.evdatia.common.utils.StrUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import stubserver.WebServer;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * 32 ASCII characters give the 32 bytes that AES-256 needs; UtilsTest shows that a shorter key
     * makes encryption return an empty string.
     */
    private static final String KEY = "0123456789abcdef0123456789abcdef";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final JSONParser parser = new JSONParser(ctx);

    @Test
    public void cursorsBecomeJson() throws Exception {
        assertEquals("{\"resultCode\":\"0\"}", parser.getResultCode("0").toString());

        // create(null) opens an in-memory database, which is gone when the test ends.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // The columns have no declared type, so SQLite keeps each value as it was inserted.
        db.execSQL("create table T (NAME, NOTE, DETAIL_A)");
        db.execSQL("insert into T values (?, ?, ?)", new Object[]{"a", null, StrUtil.getEncodeAes256(KEY, "secret a")});
        db.execSQL("insert into T values (?, ?, ?)", new Object[]{"b", "note", StrUtil.getEncodeAes256(KEY, "secret b")});

        JSONObject array = parser.getCursorToJsonArray(db.rawQuery("select * from T order by NAME", null));
        assertEquals("0", array.getString("resultCode"));
        assertEquals(2, array.getInt("totalCount"));
        JSONArray list = array.getJSONArray("list");
        // A NULL column is left out of the row object rather than stored as JSON null.
        assertFalse(list.getJSONObject(0).has("NOTE"));
        assertEquals("note", list.getJSONObject(1).getString("NOTE"));

        // The prefix DETAIL chooses which columns to decrypt, so DETAIL_A comes back as plain text
        // while NAME, which does not match, passes through unchanged.
        JSONArray plain = parser.getCursorToAesJsonArray(db.rawQuery("select * from T order by NAME", null), KEY, "DETAIL").getJSONArray("list");
        assertEquals("secret b", plain.getJSONObject(1).getString("DETAIL_A"));
        assertEquals("b", plain.getJSONObject(1).getString("NAME"));

        JSONObject row = parser.getCursorToJson(db.rawQuery("select count(*) as N from T", null));
        // count(*) comes back as the string "2", so values are read as strings whatever their
        // SQLite type.
        assertEquals("2", row.getString("N"));
        assertEquals(0, parser.getCursorToJsonArray(db.rawQuery("select * from T where NAME = ?", new String[]{"z"})).getInt("totalCount"));
        // An empty result gives totalCount 0, while a null cursor gives resultCode "1101" instead
        // of "0".
        assertEquals("1101", parser.getCursorToJsonArray(null).getString("resultCode"));
    }

    @Test
    public void readsFilesAssetsAndUrls() throws Exception {
        File file = new File(ctx.getCacheDir(), "info.json");
        Files.write(file.toPath(), "{\"a\": 1}".getBytes("UTF-8"));
        assertEquals(1, parser.get(file.getPath()).getInt("a"));
        Files.write(file.toPath(), "[1, 2]".getBytes("UTF-8"));
        // A file holding a JSON array gives null, and so does a missing file.
        assertNull(parser.get(file.getPath()));
        assertNull(parser.get(new File(ctx.getCacheDir(), "missing.json").getPath()));
        // FileReader returns the text with a newline after its last line.
        assertEquals("[1, 2]\n", new FileReader(ctx).get(file.getPath()));
        assertTrue(new FileReader(ctx).get("file:///android_asset/geoid_map/README.md").length() > 0);

        WebServer server = Host.startServer();
        try {
            String info = server.url() + "/resources/checkHtml.json";
            // get() also takes an http URL, and host() reads the same file; host() gives null for
            // a path the server has no file for.
            assertEquals("/index.html", parser.get(info).getString("htmlStartPage"));
            assertEquals(1, parser.host(info).getInt("htmlVersion"));
            assertNull(parser.host(server.url() + "/resources/missing.json"));
        } finally {
            server.stop();
        }

        // A server that streams its answer with no Content-Length
        HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes the JDK server send the body with chunked transfer encoding, so
            // the reader has to read to the end of the stream rather than rely on a length.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("{\"htmlVersion\": 2}".getBytes("UTF-8"));
            }
        });
        chunked.start();
        try {
            assertEquals(2, parser.host("http://127.0.0.1:" + chunked.getAddress().getPort() + "/info").getInt("htmlVersion"));
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            chunked.stop(0);
        }
    }
}
