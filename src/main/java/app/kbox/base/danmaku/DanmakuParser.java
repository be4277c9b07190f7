/*
 * Turns the danmaku JSON array held in dataSource into the flame danmaku library's BaseDanmaku
 * objects, one for each entry that parses. Each entry is read with Gson as an AcfunDmBean, and the
 * fields of its comma-separated C string give the time, colour, type and size by position.
 */
package app.kbox.base.danmaku;

import com.google.gson.Gson;
import com.lanridor.kboxnewtran.model.AcfunDmBean;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

// Parses AcFun's danmaku JSON: an array of {"C": "time(s),colour,type,size,...", "m": text}; a malformed entry is skipped
public class DanmakuParser extends BaseDanmakuParser {
    @Override
    protected List<BaseDanmaku> parse() {
        List<BaseDanmaku> danmakus = new ArrayList<>();
        if (dataSource == null) {
            return danmakus;
        }
        Gson gson = new Gson();
        for (int i = 0; i < dataSource.length(); i++) {
            try {
                AcfunDmBean bean = gson.fromJson(dataSource.getJSONObject(i).toString(), AcfunDmBean.class);
                String[] values = bean.getC().split(",");
                // The third field picks the danmaku type; a C with fewer than four fields, or no C
                // at all, throws and goes to the catch.
                BaseDanmaku danmaku = config.mDanmakuFactory.createDanmaku(Integer.parseInt(values[2]));
                // Time is in seconds with a fraction, so 12.5 becomes 12500 ms; the cast truncates
                // any smaller remainder.
                danmaku.setTime((long) (Float.parseFloat(values[0]) * 1000));
                // OR-ing in 0xFF000000 forces full opacity, so a plain RGB value such as 16777215
                // becomes the opaque ARGB 0xFFFFFFFF.
                danmaku.textColor = Integer.parseInt(values[1]) | 0xFF000000;
                danmaku.textSize = Float.parseFloat(values[3]);
                danmaku.text = bean.getM();
                danmakus.add(danmaku);
            } catch (Exception e) {
                // skip the entry
            }
        }
        return danmakus;
    }
}
