package com.evnotra.nurseforshulan.activity;

import com.evnotra.nurseforshulan.personal_center.activity.SetNewPasswordActivity;

/**
 * 重置密码验证通过后设置新密码：与忘记密码的设置新密码页相同(读取 "mobieNo")。
 */
public class ForciblySetNewPasswordActivity extends SetNewPasswordActivity {
}
