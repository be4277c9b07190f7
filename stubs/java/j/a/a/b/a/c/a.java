// Stand-in for DanmakuFlameMaster (obfuscated names, a renderer not rebuilt here): keeps the danmakus, draws nothing.
package j.a.a.b.a.c;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import j.a.a.b.a.b_2;

/** Loads AcFun's JSON danmaku data. */
public class a {
    private JSONArray data;

    /** Reads the stream as a JSON array. */
    public void a(InputStream stream) throws b_2 {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            data = new JSONArray(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new b_2(e);
        }
    }

    /** The data source: the array read, or null. */
    public JSONArray b() {
        return data;
    }
}
