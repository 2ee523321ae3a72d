package com.rd.wlc.act.more;

import com.rd.wlc.custom.MyActivity;

public class MoreAct extends MyActivity {
}
