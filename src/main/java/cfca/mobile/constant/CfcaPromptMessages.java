package cfca.mobile.constant;

/**
 * cfca提示信息
 */
public class CfcaPromptMessages {

    //修改口令失败
    public final static String changePasswordFailed = "修改口令失败:";
    //口令输入错误,请重新输入！
    public final static String passwordWrong = "口令输入错误,请重新输入！";

    //请输入证书短码！
    public final static String enterCertShortCode = "请输入证书短码！";

    //请输入证书口令继续...
    public final static String enterCertPasswordToContinue = "请输入证书口令继续..." + "\n";

    //请输入证书口令！
    public final static String enterCertPassword = "请输入证书口令！";

    //验证码为空,请重新输入！
    public final static String captchaEmpty = "验证码为空,请重新输入！";

    //确定
    public final static String confirm = "确定";

    //取消
    public final static String cancel = "取消";

    //数字签名
    public final static String digitalSignature = "数字签名 ";

    //证书口令：
    public final static String certPasswordLabel = "证书口令: ";

    //验　证　码：
    public final static String captchaLabel = "验  证  码: ";

    //收款人帐号：
    public final static String payeeAccountLabel = "    收款人帐号: ";

    //请核对签名信息：
    public final static String checkSignInfo = "请核对签名信息:";

    //付款金额:
    public final static String paymentAmountLabel = "    付款金额:";

    //付款账户：
    public final static String payerAccountLabel = "    付款账户: ";

    //元
    public final static String yuan = "元";

    //收款人姓名：
    public final static String payeeNameLabel = "    收款人姓名:";

    //请输入验证码继续...
    public final static String enterCaptchaToContinue = "请输入验证码继续..." + "\n ";

    //正在进行签名操作,请输入 验证码继续...
    public final static String signingEnterCaptcha = "正在进行签名操作,请输入 验证码继续..." + "\n";

    //验证码错误,请重新输入,点击验证码可更新！
    public final static String captchaWrong = "验证码错误,请重新输入,点击验证码可更新！";

    //签名成功！
    public final static String signSuccess = "签名成功！";

    //签名失败
    public final static String signFailed = "签名失败:";
    //封装签名类型错误
    public final static String sealTypeError = "封装签名类型错误";
    //证书短码
    public final static String certShortCodeLabel = "证书短码:";
    //证书下载
    public final static String certDownload = "证书下载";
    //下载证书成功！
    public final static String certDownloadSuccess = "下载证书成功！";
    //下载证书失败！
    public final static String certDownloadFailed = "下载证书失败！";
    //请输入原口令和新口令继续...
    public final static String enterOldAndNewPassword = "请输入原口令和新口令继续..." + "\n";
    //口令修改
    public final static String changePasswordTitle = "口令修改";
    //原 口 令：
    public final static String oldPasswordLabel = "原 口 令：";
    //新 口 令：
    public final static String newPasswordLabel = "新 口 令：";
    //确认口令:
    public final static String confirmPasswordLabel = "确认口令:";
    //口令输入不一致！
    public final static String passwordMismatch = "口令输入不一致！";
    //修改口令成功！
    public final static String changePasswordSuccess = "修改口令成功！";
}
