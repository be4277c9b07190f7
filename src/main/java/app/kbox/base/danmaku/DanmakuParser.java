package app.kbox.base.danmaku;

import com.google.gson.Gson;
import com.lanridor.kboxnewtran.model.AcfunDmBean;

import java.util.ArrayList;
import java.util.List;

import j.a.a.b.b.d_2;

// Parses AcFun's danmaku JSON: an array of {"C": "time(s),colour,type,size,...", "m": text}; a malformed entry is skipped
public class DanmakuParser extends j.a.a.b.c.a {
    @Override
    protected List<d_2> parse() {
        List<d_2> danmakus = new ArrayList<>();
        if (dataSource == null) {
            return danmakus;
        }
        Gson gson = new Gson();
        for (int i = 0; i < dataSource.length(); i++) {
            try {
                AcfunDmBean bean = gson.fromJson(dataSource.getJSONObject(i).toString(), AcfunDmBean.class);
                String[] values = bean.getC().split(",");
                d_2 danmaku = config.q.a(Integer.parseInt(values[2]));
                danmaku.c((long) (Float.parseFloat(values[0]) * 1000));
                danmaku.f = Integer.parseInt(values[1]) | 0xFF000000;
                danmaku.k = Float.parseFloat(values[3]);
                danmaku.c = bean.getM();
                danmakus.add(danmaku);
            } catch (Exception e) {
                // skip the entry
            }
        }
        return danmakus;
    }
}
