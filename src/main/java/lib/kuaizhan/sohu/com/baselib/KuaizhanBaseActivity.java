package lib.kuaizhan.sohu.com.baselib;

import android.support.v7.app.AppCompatActivity;

/**
 * 快站各模块界面的基类
 */
public class KuaizhanBaseActivity extends AppCompatActivity {
}
