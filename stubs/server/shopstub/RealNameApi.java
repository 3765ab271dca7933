// Part of the stand-in for the shop's HTTP server (stubs/server): the real-name check (submit,
// status).
package shopstub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

import static shopstub.ShopServer.obj;

/**
 * States as the app reads them: 3 nothing submitted, 0 under review, 1 passed, 2 refused (with the
 * reason). The stand-in reviews a submission when it arrives: the ID card number must be a valid
 * 18-character number (region, birth date, check digit) and the phone the customer's own; then
 * the customer is authed (User.isAuthed), else refused.
 */
final class RealNameApi {
    static void register(ShopServer s) {
        s.on("/realnameverify/status", r -> {
            User u = r.needUser();
            Map<String, Object> st = u.bag("realName", () -> obj("State", 3, "RefuseReason", ""));
            synchronized (u) {
                return obj("State", st.get("State"), "RefuseReason", st.get("RefuseReason"));
            }
        });
        s.on("/realnameverify/submit", r -> {
            User u = r.needUser();
            String phone = r.str("Phone", ""), name = r.str("RealName", "").trim(), card = r.str("IdCard", "").trim().toUpperCase();
            if (name.isEmpty()) throw new Fail("400", "请输入姓名");
            if (card.isEmpty()) throw new Fail("400", "请输入身份证号");
            if (r.str("FrontImgUrl", "").isEmpty() || r.str("BackImgUrl", "").isEmpty()) throw new Fail("400", "请上传身份证照片");
            Map<String, Object> st = u.bag("realName", () -> obj("State", 3, "RefuseReason", ""));
            synchronized (u) {
                if (Integer.valueOf(1).equals(st.get("State"))) throw new Fail("400", "您已通过实名认证");
                String reason = !validIdCard(card) ? "身份证号码不正确"
                        : !phone.isEmpty() && !u.phone.isEmpty() && !phone.equals(u.phone) ? "手机号与账号绑定的手机号不一致" : "";
                st.put("State", reason.isEmpty() ? 1 : 2);
                st.put("RefuseReason", reason);
                st.put("RealName", name);
                st.put("IdCard", card);
                u.isAuthed = reason.isEmpty();
            }
            return null;
        });
    }

    /** An 18-character resident ID number: region, a real birth date, the ISO 7064 check digit. */
    static boolean validIdCard(String id) {
        if (!id.matches("[1-9]\\d{16}[0-9X]")) return false;
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) return false;
        } catch (DateTimeParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
