// Stand-in for DanmakuFlameMaster (a renderer not rebuilt here): keeps the danmakus, draws nothing.
package master.flame.danmaku.danmaku.loader.android;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.IllegalDataException;

/** Loads AcFun's JSON danmaku data. */
public class AcFunDanmakuLoader {
    private JSONArray data;

    /** Reads the stream as a JSON array. */
    public void load(InputStream stream) throws IllegalDataException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            data = new JSONArray(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalDataException(e);
        }
    }

    /** The data source: the array read, or null. */
    public JSONArray getDataSource() {
        // Gives the array itself; the library gives a JSON source.
        return data;
    }
}
