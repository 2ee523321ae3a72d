package com.rd.wlc.tools;

import com.rd.wlc.custom.MyActivity;

public class CropImageActivity extends MyActivity {
}
