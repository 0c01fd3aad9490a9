package com.fenneLin.database;

import com.fenneLin.R;

public class LoginState {

    /**
     * Collects the page's iframes: each one's rect in page coordinates and its ad params (from the
     * frame's data- attributes, else its src query), then calls
     * window.Client.getIframes(json, scrollHeight). It holds no '%' since it runs as a javascript:
     * url.
     */
    public static final String adScript = "(function(){var list=[];"
            + "var sx=window.pageXOffset||0,sy=window.pageYOffset||0;"
            + "var fs=document.getElementsByTagName('iframe');"
            + "for(var i=0;i<fs.length;i++){var f=fs[i],r=f.getBoundingClientRect(),p={};"
            + "var src=f.getAttribute('src')||'',q=src.indexOf('?')<0?[]:src.substring(src.indexOf('?')+1).split('&');"
            + "for(var j=0;j<q.length;j++){var kv=q[j].split('=');try{p[decodeURIComponent(kv[0])]=decodeURIComponent(kv[1]||'');}catch(e){}}"
            + "var d=f.dataset||{};for(var k in d){p[k]=d[k];}"
            + "list.push({rect:{left:r.left+sx,top:r.top+sy,right:r.right+sx,bottom:r.bottom+sy},"
            + "params:{pid:p.pid||'',ad_id:p.ad_id||'',channalCode:p.channalCode||'',dsp:p.dsp||''}});}"
            + "window.Client.getIframes(JSON.stringify(list),document.body.scrollHeight);})();";

    /** Scrolls the page so that the given offset (%s, in page pixels) is at the top. */
    public static final String scrollScript = "window.scrollTo(0,%s);";

    /** The server's base URL: the "base_url" setting, else the string resource reward_base_url. */
    public static String getBaseUrl() {
        return AppConfig.getString("base_url", AppConfig.getContext().getString(R.string.reward_base_url));
    }

    /** Whether the ad tasks are on (the "task_enabled" setting, which the server's config may set). */
    public static boolean isTaskEnabled() {
        return AppConfig.getBoolean("task_enabled", true);
    }
}
