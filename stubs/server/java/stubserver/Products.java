// Backend stand-in, part 2: products, drafts, templates, tags and intro templates, trace codes, related parties,
// reviews, process templates, batches, inspection reports, patents and copyrights.
package stubserver;

import static stubserver.Accounts.approved;
import static stubserver.Accounts.displayName;
import static stubserver.Accounts.firstUrl;
import static stubserver.Main.coll;
import static stubserver.Main.empty;
import static stubserver.Main.fail;
import static stubserver.Main.list;
import static stubserver.Main.newId;
import static stubserver.Main.newest;
import static stubserver.Main.now;
import static stubserver.Main.page;
import static stubserver.Main.pub;
import static stubserver.Main.rec;
import static stubserver.Main.routes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the product-side routes in Main.routes. Each handler finds the caller through Req.user
 * and ties records to users by the server-only _owner key, which pub strips before replying.
 * submit moves a product from draft (3) to review (2) and creates one pending audit for each
 * distinct other user who owns an enterprise or artist in authorList. recompute then refuses the
 * product (0) on any 1001 or 1002 decision, or passes it (1) once every audit of the current
 * _round agrees, so a product with no reviewers passes at once. Process templates, reports and
 * certificates used by a submitted product cannot be deleted.
 */
final class Products {
    // Product states, as the list filter searchSqStatus names them.
    static final String DRAFT = "3", REVIEW = "2", PASSED = "1", REFUSED = "0";

    static void register() {
        routes.put("getSqPage", Products::sqPage);
        routes.put("getShFlowDescInfo", Products::flowSteps);
        routes.put("deleteProduct", Products::deleteProduct);
        routes.put("getProductInfo", r -> {
            r.user();
            JSONObject p = rec("products", r.s("id"));
            if (p == null) p = rec("templates", r.s("id"));
            if (p == null) throw fail("产品不存在");
            return out(p);
        });
        routes.put("insertProductNoAudit", Products::saveDraft);
        routes.put("updateProductNoAudit", Products::saveDraft);
        routes.put("insertProductTemp", Products::insertTemplate);
        routes.put("getProductTempSelect", Products::templateSelect);
        routes.put("getProductTempInfo", r -> {
            r.user();
            JSONObject t = rec("templates", r.s("id"));
            if (t == null) throw fail("模板不存在");
            JSONObject o = out(t);
            o.remove("id");
            return o;
        });
        routes.put("saveProductTemplate", Products::saveIntro);
        routes.put("insertProductCache", Products::cache);
        routes.put("getCodeType", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (Object o : Main.seed.getJSONArray("codeTypes")) list.add(codeType(((JSONObject) o).getString("codeType")));
            return list;
        });
        routes.put("getDefaultCodeType", r -> {
            r.user();
            for (Object o : Main.seed.getJSONArray("codeTypes")) {
                if (((JSONObject) o).getBooleanValue("default")) return codeType(((JSONObject) o).getString("codeType"));
            }
            return null;
        });
        routes.put("insertProduct", Products::submit);
        routes.put("updateProductInfo", Products::submit);
        routes.put("getTagList", Products::tagList);
        routes.put("insertTag", Products::insertTag);
        routes.put("getTagByTagName", Products::tagsByName);
        routes.put("getHistoryAndHotTag", Products::hotAndHistory);
        routes.put("getChildrenTag", Products::childrenTags);
        routes.put("insertTagLog", r -> {
            JSONObject u = r.user();
            if (rec("intros", r.s("tagid")) != null) {
                JSONObject log = new JSONObject(true);
                log.put("tagId", r.s("tagid"));
                log.put("_owner", u.getString("id"));
                log.put("createDate", now());
                list("tagLogs").add(log);
            }
            return null;
        });
        routes.put("getArtistOrEnterpriseByName", Products::relations);
        routes.put("insertRelationInfo", Products::addRelation);
        routes.put("getEnterpriseSelect", r -> {
            r.user();
            JSONArray list = new JSONArray();
            for (JSONObject e : newest("enterprises")) {
                if (!approved(e)) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", e.getString("id"));
                o.put("value", e.getString("id"));
                o.put("label", e.getString("enterpriseName"));
                o.put("enterpriseName", e.getString("enterpriseName"));
                list.add(o);
            }
            return list;
        });
        routes.put("getShPage", Products::shPage);
        routes.put("shOpPass", Products::decide);
        routes.put("getProcessPage", r -> page(processes(r, false), r));
        routes.put("getProcessSelect", r -> new JSONArray(new ArrayList<>(processes(r, true))));
        routes.put("getProcessDetail", r -> {
            r.user();
            JSONObject p = rec("processes", r.s("id"));
            if (p == null) throw fail("模板不存在");
            return processOut(p);
        });
        routes.put("insertProcess", r -> saveProcess(r, true));
        routes.put("updateProcess", r -> saveProcess(r, false));
        routes.put("deleteProcess", Products::deleteProcess);
        routes.put("getBatchePage", r -> {
            JSONObject u = r.user();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : newest("batches")) {
                if (own(b, u) && !"0".equals(b.getString("status")) && contains(b.getString("batchesName"), r.s("batchesName"))) rows.add(pub(b));
            }
            return page(rows, r);
        });
        routes.put("updateBatches", r -> {
            JSONObject b = ownBatch(r.json, r.user());
            if (b == null) throw fail("批次不存在");
            for (String k : new String[]{"batchesName", "batchesNum", "batchesExpectedNum", "materialRecord", "executionRecord"}) {
                if (r.json.containsKey(k)) b.put(k, r.json.get(k));
            }
            r.msg = "修改成功";
            return null;
        });
        routes.put("getBatcheId", r -> rec("batches", batch(r.json, r.user())).getString("batchesId"));
        routes.put("updateBatchesStatus", r -> {
            JSONObject u = r.user();
            for (Object o : r.array == null ? new JSONArray() : r.array) {
                JSONObject b = ownBatch((JSONObject) o, u);
                if (b == null) throw fail("批次不存在");
                b.put("status", ((JSONObject) o).getString("status"));
            }
            return null;
        });
        routes.put("getCheckoutPage", r -> page(certificates(r, "checkouts"), r));
        routes.put("getCheckoutList", r -> new JSONArray(new ArrayList<>(certificates(r, "checkouts"))));
        routes.put("insertCheckout", r -> saveCertificate(r, "checkouts", true));
        routes.put("updateCheckout", r -> saveCertificate(r, "checkouts", false));
        routes.put("deleteCheckout", r -> deleteCertificate(r, "checkouts"));
        routes.put("getPatentPage", r -> page(certificates(r, "patents"), r));
        routes.put("getPatentSelect", r -> new JSONArray(new ArrayList<>(certificates(r, "patents"))));
        routes.put("insertPatent", r -> saveCertificate(r, "patents", true));
        routes.put("updatePatent", r -> saveCertificate(r, "patents", false));
        routes.put("deletePatent", r -> deleteCertificate(r, "patents"));
    }

    static boolean own(JSONObject record, JSONObject u) {
        return record != null && u.getString("id").equals(record.getString("_owner"));
    }

    static boolean contains(String value, String text) {
        return empty(text) || (value != null && value.contains(text.trim()));
    }

    private static String idOf(Object o) {
        return o instanceof JSONObject ? ((JSONObject) o).getString("id") : null;
    }

    private static String day(String time) {
        return time == null || time.length() < 10 ? "" : time.substring(0, 10).replace("-", "");
    }

    // ---- products ----

    /** The request's ProductInfo without the client-only fields. */
    private static JSONObject body(Main.Req r) {
        JSONObject b = r.json.clone();
        for (String k : new String[]{"check", "isCheck", "maxLine", "localPath", "drawable"}) b.remove(k);
        return b;
    }

    private static JSONObject stored(JSONObject body, String id, JSONObject u, JSONObject old) {
        body.put("id", id);
        body.put("_owner", u.getString("id"));
        body.put("_createTime", old == null ? now() : old.getString("_createTime"));
        body.put("_round", old == null ? 0 : old.getIntValue("_round"));
        body.put("_batch", batch(body.getJSONObject("batchesInfo"), u));
        return body;
    }

    /** A product or template as the app reads it, with the linked records filled in. */
    static JSONObject out(JSONObject p) {
        JSONObject o = pub(p);
        JSONObject c = rec("checkouts", empty(o.getString("checkoutId")) ? idOf(o.get("checkoutInfo")) : o.getString("checkoutId"));
        if (c != null) {
            JSONObject info = certificateOut(c, "checkouts");
            o.put("checkoutId", c.getString("id"));
            o.put("checkoutInfo", info);
            o.put("tcheckoutInfo", info);
            o.put("checkoutList", info.get("imgList"));
        }
        for (String k : new String[]{"patent", "copyRight"}) {
            JSONObject pt = rec("patents", empty(o.getString(k + "Id")) ? idOf(o.get(k + "Info")) : o.getString(k + "Id"));
            if (pt == null) continue;
            JSONObject info = certificateOut(pt, "patents");
            o.put(k + "Id", pt.getString("id"));
            o.put(k + "Info", info);
            o.put("t" + k + "Info", info);
            o.put(k + "List", info.get("imgList"));
        }
        JSONObject b = rec("batches", p.getString("_batch"));
        if (b != null) {
            o.put("batchesInfo", pub(b));
            o.put("tbatchesInfo", pub(b));
        }
        JSONObject code = codeType(o.getString("codeType"));
        if (code != null) {
            o.put("codeTypeInfo", code);
            o.put("codeSpecification", code.getString("codeSpecification"));
        }
        JSONObject process = o.getJSONObject("processInfo");
        if (process != null) {
            o.put("processName", process.getString("processName"));
            if (empty(o.getString("processId"))) o.put("processId", process.getString("id"));
        }
        return o;
    }

    static JSONObject codeType(String codeType) {
        for (Object o : Main.seed.getJSONArray("codeTypes")) {
            JSONObject c = (JSONObject) o;
            if (!c.getString("codeType").equals(codeType)) continue;
            JSONObject info = new JSONObject(true);
            for (String k : new String[]{"codeType", "codeName", "codeSpecification"}) info.put(k, c.get(k));
            info.put("codeImgUrl", Main.PUBLIC_BASE + "codetype/" + codeType + ".png");
            return info;
        }
        return null;
    }

    /** The review record shown in the caller's own product list. */
    private static JSONObject flowInfo(JSONObject p) {
        String status = p.getString("_status");
        if (DRAFT.equals(status)) return null;
        JSONObject owner = Accounts.user(p.getString("_owner"));
        JSONObject a = new JSONObject(true);
        a.put("relatedId", p.getString("id"));
        a.put("shType", "3");
        a.put("sqUser", p.getString("_owner"));
        a.put("sqUserName", owner == null ? null : displayName(owner));
        a.put("sqTime", p.getString("_sqTime"));
        a.put("shStatus", REVIEW.equals(status) ? "0" : "1");
        a.put("shOp", PASSED.equals(status) ? "1000" : REFUSED.equals(status) ? "1001" : "");
        a.put("shNowName", PASSED.equals(status) ? "流程结束" : REFUSED.equals(status) ? "退回" : "审核中");
        if (PASSED.equals(status)) a.put("shNow", "99");
        if (REFUSED.equals(status)) a.put("shDesc", p.getString("_shDesc"));
        return a;
    }

    private static JSONObject row(JSONObject p, JSONObject shFlowInfo) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.getString("id"));
        o.put("productId", p.getString("id"));
        o.put("productName", p.getString("productName"));
        o.put("productImgUrl", firstUrl(p.getJSONArray("imgList")));
        o.put("productTypeName", empty(p.getString("productTypeName")) ? p.getString("productType") : p.getString("productTypeName"));
        o.put("shFlowInfo", shFlowInfo);
        return o;
    }

    /** productNameOrNum matches the name, the product or batch number, or the day (yyyyMMdd); names match the authors. */
    private static boolean matches(JSONObject p, Main.Req r) {
        String text = r.s("productNameOrNum");
        JSONObject b = rec("batches", p.getString("_batch"));
        if (!text.isEmpty() && !(contains(p.getString("productName"), text) || text.equals(p.getString("id"))
                || (b != null && contains(b.getString("batchesId"), text))
                || text.equals(day(p.getString("_createTime"))) || text.equals(day(p.getString("_sqTime"))))) return false;
        for (String[] f : new String[][]{{"enterpriseName", "1"}, {"artistName", "0"}}) {
            if (r.s(f[0]).isEmpty()) continue;
            boolean hit = false;
            for (Object o : p.getJSONArray("authorList") == null ? new JSONArray() : p.getJSONArray("authorList")) {
                JSONObject a = (JSONObject) o;
                hit |= f[1].equals(a.getString("type")) && contains(a.getString("name"), r.s(f[0]));
            }
            if (!hit) return false;
        }
        return true;
    }

    private static Object sqPage(Main.Req r) {
        JSONObject u = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : newest("products")) {
            if (own(p, u) && (r.s("searchSqStatus").isEmpty() || r.s("searchSqStatus").equals(p.getString("_status"))) && matches(p, r)) {
                rows.add(row(p, flowInfo(p)));
            }
        }
        return page(rows, r);
    }

    private static List<JSONObject> audits(JSONObject p) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : newest("audits")) {
            if (p.getString("id").equals(a.getString("relatedId")) && p.getIntValue("_round") == a.getIntValue("_round")) list.add(a);
        }
        Collections.reverse(list);
        return list;
    }

    private static JSONObject step(int n, String name, String status, JSONArray infos) {
        JSONObject s = new JSONObject(true);
        s.put("flowType", "3");
        s.put("shNowStep", String.valueOf(n));
        s.put("shNowStepName", name);
        s.put("shNowStepStatus", status);
        s.put("shNowStepFlowInfoList", infos);
        return s;
    }

    private static Object flowSteps(Main.Req r) {
        r.user();
        JSONObject p = rec("products", r.s("relatedId"));
        if (p == null) throw fail("产品不存在");
        JSONArray steps = new JSONArray();
        if (DRAFT.equals(p.getString("_status"))) return steps;
        JSONObject apply = flowInfo(p);
        apply.put("shNowName", "提交");
        apply.remove("shDesc");
        steps.add(step(0, "提交申请", "-2", new JSONArray(List.of(apply))));
        int n = 1;
        for (JSONObject a : audits(p)) {
            steps.add(step(n++, "关联方审核", a.getString("shOp"), new JSONArray(List.of(pub(a)))));
        }
        boolean passed = PASSED.equals(p.getString("_status"));
        JSONArray end = new JSONArray();
        if (passed) {
            JSONObject e = new JSONObject(true);
            e.put("relatedId", p.getString("id"));
            e.put("shNow", "99");
            e.put("shNowName", "流程结束");
            e.put("shTime", p.getString("_passTime"));
            end.add(e);
        }
        steps.add(step(n, "流程结束", passed ? "99" : "9999", end));
        return steps;
    }

    private static Object deleteProduct(Main.Req r) {
        JSONObject u = r.user();
        JSONArray ids = r.json.getJSONArray("ids");
        if (ids == null || ids.isEmpty()) throw fail("请选择要删除的产品");
        for (Object id : ids) {
            JSONObject p = rec("products", String.valueOf(id));
            if (own(p, u) && !DRAFT.equals(p.getString("_status"))) throw fail("该产品已提交，不能删除");
            if (!own(p, u) && !own(rec("templates", String.valueOf(id)), u)) throw fail("产品不存在");
        }
        for (Object id : ids) {
            coll("products").remove(String.valueOf(id));
            coll("templates").remove(String.valueOf(id));
        }
        r.msg = "删除成功";
        return null;
    }

    /** Removes the reviews still waiting on a product that is saved or submitted again. */
    private static void dropPending(String productId) {
        for (JSONObject a : newest("audits")) {
            if (productId.equals(a.getString("relatedId")) && "0".equals(a.getString("shStatus"))) coll("audits").remove(a.getString("id"));
        }
    }

    /** A draft: new, or an own draft or refused product saved again; an own template id updates the template. */
    private static Object saveDraft(Main.Req r) {
        JSONObject u = r.user();
        JSONObject body = body(r);
        String id = body.getString("id");
        JSONObject t = rec("templates", id);
        if (own(t, u)) {
            body.put("_owner", u.getString("id"));
            body.put("_createTime", t.getString("_createTime"));
            if (empty(body.getString("templateName"))) body.put("templateName", t.getString("templateName"));
            coll("templates").put(id, body);
            r.msg = "保存成功";
            return id;
        }
        JSONObject old = rec("products", id);
        if (!own(old, u)) old = null;
        if (old != null && (REVIEW.equals(old.getString("_status")) || PASSED.equals(old.getString("_status")))) {
            throw fail("该产品已提交，不能修改");
        }
        String pid = old == null ? newId() : id;
        JSONObject p = stored(body, pid, u, old);
        p.put("_status", DRAFT);
        dropPending(pid);
        coll("products").put(pid, p);
        r.msg = "暂存成功";
        return pid;
    }

    /** Submits a product for review by the users behind its authors; without any it passes at once. */
    private static Object submit(Main.Req r) {
        JSONObject u = r.user();
        JSONObject body = body(r);
        JSONObject old = rec("products", body.getString("id"));
        if (!own(old, u)) old = null;
        if (old != null && (REVIEW.equals(old.getString("_status")) || PASSED.equals(old.getString("_status")))) {
            throw fail("该产品已提交，不能重复提交");
        }
        if (empty(body.getString("codeType"))) throw fail("请选择溯源码尺寸");
        String pid = old == null ? newId() : old.getString("id");
        JSONObject p = stored(body, pid, u, old);
        p.put("_round", p.getIntValue("_round") + 1);
        p.put("_status", REVIEW);
        p.put("_sqTime", now());
        dropPending(pid);
        coll("products").put(pid, p);
        Map<String, JSONObject> reviewers = new LinkedHashMap<>();
        for (Object o : p.getJSONArray("authorList") == null ? new JSONArray() : p.getJSONArray("authorList")) {
            JSONObject a = (JSONObject) o;
            JSONObject party = rec("1".equals(a.getString("type")) ? "enterprises" : "artists", a.getString("id"));
            JSONObject reviewer = party == null ? null : Accounts.user(party.getString("_owner"));
            if (reviewer != null && !reviewer.getString("id").equals(u.getString("id"))) reviewers.put(reviewer.getString("id"), reviewer);
        }
        for (JSONObject reviewer : reviewers.values()) {
            JSONObject a = new JSONObject(true);
            a.put("id", newId());
            a.put("relatedId", pid);
            a.put("shType", "3");
            a.put("flowType", "3");
            a.put("shPermissionId", reviewer.getString("id"));
            a.put("shPermissionName", "关联方");
            a.put("shNow", "1");
            a.put("shNowName", "待审核");
            a.put("shOp", "");
            a.put("shUser", reviewer.getString("id"));
            a.put("shUserName", displayName(reviewer));
            a.put("shStatus", "0");
            a.put("sqUser", u.getString("id"));
            a.put("sqUserName", displayName(u));
            a.put("sqTime", p.getString("_sqTime"));
            a.put("_round", p.getIntValue("_round"));
            coll("audits").put(a.getString("id"), a);
        }
        recompute(p);
        r.msg = "提交成功";
        return pid;
    }

    /** A product's state follows its reviews: any refusal refuses it, all agreed passes it. */
    private static void recompute(JSONObject p) {
        boolean all = true;
        for (JSONObject a : audits(p)) {
            if ("1001".equals(a.getString("shOp")) || "1002".equals(a.getString("shOp"))) {
                p.put("_status", REFUSED);
                p.put("_shDesc", a.getString("shDesc"));
                return;
            }
            all &= "1000".equals(a.getString("shOp"));
        }
        if (all) {
            p.put("_status", PASSED);
            p.put("_passTime", now());
        }
    }

    private static Object insertTemplate(Main.Req r) {
        JSONObject u = r.user();
        JSONObject t = body(r);
        if (empty(t.getString("templateName"))) throw fail("模板名称不能为空");
        String id = newId();
        t.put("id", id);
        t.put("_owner", u.getString("id"));
        t.put("_createTime", now());
        coll("templates").put(id, t);
        r.msg = "保存模板成功";
        return id;
    }

    private static Object templateSelect(Main.Req r) {
        JSONObject u = r.user();
        List<JSONObject> all = newest("templates");
        if (!"1".equals(r.s("sortByTime"))) Collections.reverse(all);
        JSONArray list = new JSONArray();
        for (JSONObject t : all) {
            if (!own(t, u)) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", t.getString("id"));
            o.put("templateName", t.getString("templateName"));
            o.put("createTime", t.getString("_createTime"));
            list.add(o);
        }
        return list;
    }

    /** The preview copy: the product as sent, with its linked records and a batch number filled in. */
    private static Object cache(Main.Req r) {
        JSONObject u = r.user();
        JSONObject p = body(r);
        JSONObject batch = p.getJSONObject("batchesInfo");
        if (batch != null && empty(batch.getString("batchesId"))) {
            JSONObject b = Products.ownBatch(batch, u);
            batch.put("batchesId", b != null ? b.getString("batchesId") : batchNo());
        }
        JSONObject o = out(p);
        coll("caches").put(u.getString("id"), o);
        return o;
    }

    // ---- batches ----

    private static String batchNo() {
        return "PC" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + newId();
    }

    private static JSONObject ownBatch(JSONObject info, JSONObject u) {
        if (info == null) return null;
        JSONObject b = rec("batches", info.getString("id"));
        if (own(b, u)) return b;
        for (JSONObject o : newest("batches")) {
            if (own(o, u) && !empty(info.getString("batchesId")) && info.getString("batchesId").equals(o.getString("batchesId"))) return o;
        }
        return null;
    }

    /** Creates or updates the caller's batch from a product's batchesInfo; returns its id. */
    private static String batch(JSONObject info, JSONObject u) {
        if (info == null) return null;
        JSONObject b = ownBatch(info, u);
        if (b == null) {
            b = new JSONObject(true);
            b.put("id", newId());
            b.put("batchesId", empty(info.getString("batchesId")) ? batchNo() : info.getString("batchesId"));
            b.put("createTime", now());
            b.put("createUser", displayName(u));
            b.put("status", "1");
            b.put("_owner", u.getString("id"));
            coll("batches").put(b.getString("id"), b);
        }
        for (String k : new String[]{"batchesName", "batchesNum", "batchesExpectedNum", "materialRecord", "executionRecord"}) {
            if (info.containsKey(k)) b.put(k, info.get(k));
        }
        return b.getString("id");
    }

    // ---- tags and intro templates ----

    private static final String[] TAG_TYPES = {"0", "1", "2", "3", "4", "5", "6"};

    private static Object tagList(Main.Req r) {
        JSONObject u = r.user();
        int limit = r.num("limitNum", 8);
        List<Object> history = new ArrayList<>(list("tagHistory"));
        Collections.reverse(history);
        JSONArray out = new JSONArray();
        for (String type : TAG_TYPES) {
            Set<String> names = new HashSet<>();
            List<Object> candidates = new ArrayList<>();
            for (Object o : history) if (own((JSONObject) o, u)) candidates.add(o);
            candidates.addAll(Main.seed.getJSONArray("tags"));
            for (Object o : candidates) {
                JSONObject t = (JSONObject) o;
                if (type.equals(t.getString("tagType")) && names.size() < limit && names.add(t.getString("tagName"))) out.add(pub(t));
            }
        }
        return out;
    }

    private static boolean visible(JSONObject node, JSONObject u) {
        return node.getString("_owner") == null || own(node, u);
    }

    /** Records the tags in the caller's history and answers an intro: a matching intro template, else one sentence. */
    private static Object insertTag(Main.Req r) {
        JSONObject u = r.user();
        if (r.array == null) throw fail("标签不能为空");
        for (Object o : r.array) {
            JSONObject t = (JSONObject) o;
            list("tagHistory").removeIf(h -> own((JSONObject) h, u) && t.getString("tagName") != null
                    && t.getString("tagName").equals(((JSONObject) h).getString("tagName"))
                    && String.valueOf(t.getString("tagType")).equals(((JSONObject) h).getString("tagType")));
            JSONObject h = new JSONObject(true);
            h.put("tagName", t.getString("tagName"));
            h.put("tagType", t.getString("tagType"));
            h.put("tagText", t.getString("tagText"));
            h.put("createUser", u.getString("userId"));
            h.put("createDate", now());
            h.put("_owner", u.getString("id"));
            list("tagHistory").add(h);
        }
        for (Object o : r.array) {
            JSONObject t = (JSONObject) o;
            if (!List.of("0", "5", "6").contains(String.valueOf(t.getString("tagType")))) continue;
            for (JSONObject node : newest("intros")) {
                if (node.getIntValue("_level") == 3 && visible(node, u) && node.getString("tagName").equals(t.getString("tagName"))
                        && !empty(node.getString("desc"))) return node.getString("desc");
            }
        }
        Map<String, List<String>> byType = new LinkedHashMap<>();
        for (String type : new String[]{"0", "1", "3", "4", "5", "6"}) byType.put(type, new ArrayList<>());
        for (Object o : r.array) {
            JSONObject t = (JSONObject) o;
            List<String> names = byType.get(String.valueOf(t.getString("tagType")));
            if (names == null || empty(t.getString("tagName"))) continue;
            names.add(t.getString("tagName") + (empty(t.getString("tagText")) ? "" : "（" + t.getString("tagText") + "）"));
        }
        String[] lead = {"器型为", "材质为", "采用", "产于", "寓意", "饰以"};
        List<String> parts = new ArrayList<>();
        int i = 0;
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            if (!e.getValue().isEmpty()) parts.add(lead[i] + String.join("、", e.getValue()) + ("3".equals(e.getKey()) ? "工艺" : ""));
            i++;
        }
        return parts.isEmpty() ? null : "本品" + String.join("，", parts) + "。";
    }

    private static Object tagsByName(Main.Req r) {
        JSONObject u = r.user();
        int limit = r.num("limitNum", Integer.MAX_VALUE);
        List<JSONObject> nodes = newest("intros");
        Collections.reverse(nodes);
        Set<String> names = new HashSet<>();
        JSONArray out = new JSONArray();
        for (JSONObject n : nodes) {
            if (out.size() < limit && n.getIntValue("_level") >= 2 && visible(n, u)
                    && (r.s("firstType").isEmpty() || r.s("firstType").equals(n.getString("firstType")))
                    && contains(n.getString("tagName"), r.s("tagName")) && names.add(n.getString("tagName"))) out.add(pub(n));
        }
        return out;
    }

    private static Object hotAndHistory(Main.Req r) {
        JSONObject u = r.user();
        int limit = r.num("limitNum", 4);
        Map<String, Integer> uses = new HashMap<>();
        for (Object o : list("tagLogs")) uses.merge(((JSONObject) o).getString("tagId"), 1, Integer::sum);
        List<JSONObject> hot = new ArrayList<>();
        for (JSONObject n : newest("intros")) if (uses.containsKey(n.getString("id")) && visible(n, u)) hot.add(n);
        hot.sort((a, b) -> uses.get(b.getString("id")) - uses.get(a.getString("id")));
        JSONArray out = new JSONArray();
        for (JSONObject n : hot.subList(0, Math.min(limit, hot.size()))) {
            JSONObject o = pub(n);
            o.put("type", "hot");
            out.add(o);
        }
        List<Object> logs = new ArrayList<>(list("tagLogs"));
        Collections.reverse(logs);
        Set<String> seen = new HashSet<>();
        for (Object l : logs) {
            JSONObject n = rec("intros", ((JSONObject) l).getString("tagId"));
            if (seen.size() < limit && own((JSONObject) l, u) && n != null && visible(n, u) && seen.add(n.getString("id"))) {
                JSONObject o = pub(n);
                o.put("type", "history");
                out.add(o);
            }
        }
        return out;
    }

    /** The intro-template tree: firstType "-1" gives level 1, (X, "0") level 2, (X, Y) the templates. */
    private static Object childrenTags(Main.Req r) {
        JSONObject u = r.user();
        String first = r.s("firstType"), second = r.s("secondType");
        List<JSONObject> nodes = newest("intros");
        Collections.reverse(nodes);
        JSONArray out = new JSONArray();
        boolean hasOwn = false;
        for (JSONObject n : nodes) hasOwn |= own(n, u);
        if ("-2".equals(first) || "-2".equals(second)) return out;
        int level = "-1".equals(first) ? 1 : "0".equals(second) ? 2 : 3;
        for (JSONObject n : nodes) {
            if (n.getIntValue("_level") == level && visible(n, u) && (level == 1 || first.equals(n.getString("firstType")))
                    && (level < 3 || second.equals(n.getString("secondType")))) out.add(pub(n));
        }
        if (hasOwn && (level == 1 || (level == 2 && OWN_FIRST.equals(first)))) {
            JSONObject mine = new JSONObject(true);
            mine.put("tagName", "我的简介");
            mine.put("firstType", OWN_FIRST);
            if (level == 2) mine.put("secondType", OWN_SECOND);
            mine.put("imgInfo", new JSONArray());
            out.add(mine);
        }
        return out;
    }

    private static final String OWN_FIRST = "9", OWN_SECOND = "901";

    /** A personal intro template, listed in the tree under "我的简介". */
    private static Object saveIntro(Main.Req r) {
        JSONObject u = r.user();
        if (empty(r.s("tagName")) || empty(r.s("introDesc"))) throw fail("简介名称和内容不能为空");
        JSONObject n = new JSONObject(true);
        n.put("id", newId());
        n.put("tagName", r.s("tagName"));
        n.put("firstType", OWN_FIRST);
        n.put("secondType", OWN_SECOND);
        n.put("desc", r.p("introDesc"));
        n.put("imgInfo", new JSONArray());
        n.put("status", "1");
        n.put("createUser", u.getString("userId"));
        n.put("createDate", now());
        n.put("_level", 3);
        n.put("_owner", u.getString("id"));
        coll("intros").put(n.getString("id"), n);
        r.msg = "保存成功";
        return null;
    }

    // ---- related parties ----

    private static JSONObject party(JSONObject record, String type) {
        boolean ent = "1".equals(type);
        JSONObject o = new JSONObject(true);
        o.put("id", record.getString("id"));
        o.put("type", type);
        o.put("name", record.getString(ent ? "enterpriseName" : "artistName"));
        o.put("phone", record.getString(ent ? "ledPhone" : "phone"));
        o.put("intro", record.getString(ent ? "enterpriseInfo" : "artistIntro"));
        o.put("imgUrl", firstUrl(record.getJSONArray(ent ? "avatarImg" : "imgList")));
        return o;
    }

    /** Certified practitioners (type "0") and enterprises (type "1") by name, the caller's chosen ones first. */
    private static Object relations(Main.Req r) {
        JSONObject u = r.user();
        Map<String, JSONObject> found = new LinkedHashMap<>();
        List<Object> mine = new ArrayList<>(list("relations"));
        Collections.reverse(mine);
        for (Object o : mine) {
            JSONObject rel = (JSONObject) o;
            JSONObject record = rec("1".equals(rel.getString("type")) ? "enterprises" : "artists", rel.getString("id"));
            if (own(rel, u) && approved(record)) found.put(rel.getString("type") + rel.getString("id"), party(record, rel.getString("type")));
        }
        for (JSONObject a : newest("artists")) if (approved(a)) found.putIfAbsent("0" + a.getString("id"), party(a, "0"));
        for (JSONObject e : newest("enterprises")) if (approved(e)) found.putIfAbsent("1" + e.getString("id"), party(e, "1"));
        JSONArray out = new JSONArray();
        for (JSONObject p : found.values()) if (contains(p.getString("name"), r.s("name"))) out.add(p);
        return out;
    }

    private static Object addRelation(Main.Req r) {
        JSONObject u = r.user();
        String type = r.s("type");
        if (!approved(rec("1".equals(type) ? "enterprises" : "artists", r.s("id")))) throw fail("关联方不存在");
        list("relations").removeIf(o -> own((JSONObject) o, u) && r.s("id").equals(((JSONObject) o).getString("id"))
                && type.equals(((JSONObject) o).getString("type")));
        JSONObject rel = new JSONObject(true);
        rel.put("id", r.s("id"));
        rel.put("type", type);
        rel.put("_owner", u.getString("id"));
        list("relations").add(rel);
        return null;
    }

    // ---- reviews ----

    private static Object shPage(Main.Req r) {
        JSONObject u = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : newest("audits")) {
            JSONObject p = rec("products", a.getString("relatedId"));
            if (p != null && u.getString("id").equals(a.getString("shUser"))
                    && (r.s("searchShStatus").isEmpty() || r.s("searchShStatus").equals(a.getString("shStatus"))) && matches(p, r)) {
                rows.add(row(p, pub(a)));
            }
        }
        return page(rows, r);
    }

    private static Object decide(Main.Req r) {
        JSONObject u = r.user();
        String op = r.s("submitType");
        if (!op.equals("1000") && !op.equals("1001")) throw fail("审核类型错误");
        JSONArray infos = r.json.getJSONArray("shInfoList");
        if (infos == null || infos.isEmpty()) throw fail("请选择要审核的产品");
        List<JSONObject> chosen = new ArrayList<>();
        for (Object o : infos) {
            JSONObject info = (JSONObject) o;
            JSONObject a = rec("audits", info.getString("id"));
            if (a == null) {
                for (JSONObject x : newest("audits")) {
                    if (x.getString("relatedId").equals(info.getString("relatedId")) && u.getString("id").equals(x.getString("shUser"))
                            && "0".equals(x.getString("shStatus"))) a = x;
                }
            }
            if (a == null || !u.getString("id").equals(a.getString("shUser"))) throw fail("审核记录不存在");
            if (!"0".equals(a.getString("shStatus"))) throw fail("该产品已审核");
            chosen.add(a);
        }
        for (JSONObject a : chosen) {
            a.put("shStatus", "1");
            a.put("shOp", op);
            a.put("shDesc", r.s("shDesc"));
            a.put("shTime", now());
            a.put("shUserName", displayName(u));
            a.put("shNowName", "1000".equals(op) ? "通过" : "退回");
            JSONObject p = rec("products", a.getString("relatedId"));
            if (p != null && REVIEW.equals(p.getString("_status"))) recompute(p);
        }
        r.msg = "审核成功";
        return null;
    }

    /** The counters of the personal centre. */
    static JSONObject counts(JSONObject u) {
        int[] byStatus = new int[4];
        for (JSONObject p : newest("products")) if (own(p, u)) byStatus[Integer.parseInt(p.getString("_status"))]++;
        int waiting = reviewWait(u.getString("id")), handled = 0;
        for (JSONObject a : newest("audits")) {
            if (u.getString("id").equals(a.getString("shUser")) && "1".equals(a.getString("shStatus"))) handled++;
        }
        JSONObject c = new JSONObject(true);
        c.put("tracingOverNum", String.valueOf(byStatus[1]));
        c.put("submitWaitNum", String.valueOf(byStatus[3]));
        c.put("reviewWaitNum", String.valueOf("artist".equals(u.getString("_role")) ? waiting : byStatus[2]));
        c.put("reviewNoPassNum", String.valueOf(byStatus[0]));
        c.put("reviewOverNum", String.valueOf(handled));
        return c;
    }

    /** Products waiting for this user's review. */
    static int reviewWait(String userId) {
        int n = 0;
        for (Object o : coll("audits").values()) {
            JSONObject a = (JSONObject) o;
            if (userId.equals(a.getString("shUser")) && "0".equals(a.getString("shStatus"))) n++;
        }
        return n;
    }

    /** This user's products that did not pass. */
    static int noPass(String userId) {
        int n = 0;
        for (Object o : coll("products").values()) {
            JSONObject p = (JSONObject) o;
            if (userId.equals(p.getString("_owner")) && REFUSED.equals(p.getString("_status"))) n++;
        }
        return n;
    }

    // ---- process templates ----

    /** Submitted products that use a process, inspection report or certificate. */
    private static int uses(String kind, String id) {
        int n = 0;
        for (Object o : coll("products").values()) {
            JSONObject p = (JSONObject) o;
            if (DRAFT.equals(p.getString("_status"))) continue;
            boolean hit;
            if ("processes".equals(kind)) hit = id.equals(idOf(p.get("processInfo"))) || id.equals(p.getString("processId"));
            else if ("checkouts".equals(kind)) hit = id.equals(p.getString("checkoutId")) || id.equals(idOf(p.get("checkoutInfo")));
            else hit = id.equals(p.getString("patentId")) || id.equals(p.getString("copyRightId"))
                        || id.equals(idOf(p.get("patentInfo"))) || id.equals(idOf(p.get("copyRightInfo")));
            if (hit) n++;
        }
        return n;
    }

    private static JSONObject processOut(JSONObject p) {
        JSONObject o = pub(p);
        o.put("flowNum", String.valueOf(p.getJSONArray("flowList") == null ? 0 : p.getJSONArray("flowList").size()));
        o.put("checkoutProductNum", uses("processes", p.getString("id")));
        return o;
    }

    /** The general templates, then the caller's own, newest first. */
    private static List<JSONObject> processes(Main.Req r, boolean enabledOnly) {
        JSONObject u = r.user();
        List<JSONObject> general = new ArrayList<>(), mine = new ArrayList<>();
        for (JSONObject p : newest("processes")) {
            if (!contains(p.getString("processName"), r.s("processName")) || (enabledOnly && !"1".equals(p.getString("status")))) continue;
            if (p.getString("_owner") == null) general.add(0, processOut(p));
            else if (own(p, u)) mine.add(processOut(p));
        }
        general.addAll(mine);
        return general;
    }

    private static JSONObject ownProcess(String id, JSONObject u) {
        JSONObject p = rec("processes", id);
        if (p == null || (p.getString("_owner") != null && !own(p, u))) throw fail("模板不存在");
        return p;
    }

    private static Object saveProcess(Main.Req r, boolean insert) {
        JSONObject u = r.user();
        JSONObject old = insert ? null : ownProcess(r.s("id"), u);
        if (old != null && old.getString("_owner") == null) throw fail("通用模板不允许修改");
        JSONObject p = body(r);
        p.put("id", old == null ? newId() : old.getString("id"));
        p.put("processType", "1");
        p.put("processTypeName", "自定义");
        p.put("status", old == null ? "1" : old.getString("status"));
        p.put("createTime", old == null ? now() : old.getString("createTime"));
        p.put("_owner", u.getString("id"));
        for (Object f : p.getJSONArray("flowList") == null ? new JSONArray() : p.getJSONArray("flowList")) {
            JSONObject flow = (JSONObject) f;
            flow.remove("drawable");
            if (empty(flow.getString("id"))) flow.put("id", newId());
        }
        coll("processes").put(p.getString("id"), p);
        r.msg = "保存模板成功";
        return processOut(p);
    }

    /** status "0" deletes, "1" enables, "2" disables. */
    private static Object deleteProcess(Main.Req r) {
        JSONObject u = r.user();
        JSONArray ids = r.json.getJSONArray("id");
        if (ids == null) ids = new JSONArray(List.of(r.s("id")));
        String status = r.s("status");
        List<JSONObject> chosen = new ArrayList<>();
        for (Object id : ids) {
            JSONObject p = ownProcess(String.valueOf(id), u);
            boolean general = p.getString("_owner") == null;
            if ("0".equals(status)) {
                if (general) throw fail("通用模板不能删除");
                if ("2".equals(p.getString("status"))) throw fail("当前模板已被禁用，不能删除");
                if (uses("processes", p.getString("id")) > 0) throw fail("已使用过的模板不能删除");
            } else if ("2".equals(status)) {
                if (general) throw fail("通用模板不允许停用");
            } else if (!"1".equals(status)) {
                throw fail("状态错误");
            }
            chosen.add(p);
        }
        for (JSONObject p : chosen) {
            if ("0".equals(status)) coll("processes").remove(p.getString("id"));
            else p.put("status", status);
        }
        r.msg = "0".equals(status) ? "删除成功" : "操作成功";
        return null;
    }

    // ---- inspection reports, patents and copyrights ----

    private static JSONObject certificateOut(JSONObject c, String coll) {
        JSONObject o = pub(c);
        o.put("checkouts".equals(coll) ? "checkoutProductNum" : "patentProductNum", uses(coll, c.getString("id")));
        return o;
    }

    /** The caller's reports or certificates (of the requested type), newest first. */
    private static List<JSONObject> certificates(Main.Req r, String coll) {
        JSONObject u = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : newest(coll)) {
            if (own(c, u) && (r.s("type").isEmpty() || r.s("type").equals(c.getString("type")))) rows.add(certificateOut(c, coll));
        }
        return rows;
    }

    private static Object saveCertificate(Main.Req r, String coll, boolean insert) {
        JSONObject u = r.user();
        boolean report = "checkouts".equals(coll);
        JSONObject old = insert ? null : rec(coll, r.s("id"));
        if (!insert && !own(old, u)) throw fail(report ? "检验报告不存在" : "证书不存在");
        JSONObject c = body(r);
        if (empty(c.getString(report ? "checkoutName" : "patentName"))) throw fail(report ? "检验报告名称不能为空" : "证书名称不能为空");
        if (c.getJSONArray("imgList") == null || c.getJSONArray("imgList").isEmpty()) throw fail(report ? "检验报告图片不能为空" : "证书图片不能为空");
        c.remove(report ? "checkoutProductNum" : "patentProductNum");
        c.put("id", old == null ? newId() : old.getString("id"));
        c.put("createTime", old == null ? now() : old.getString("createTime"));
        c.put("createUser", displayName(u));
        c.put("_owner", u.getString("id"));
        coll(coll).put(c.getString("id"), c);
        r.msg = "保存成功";
        return c.getString("id");
    }

    private static Object deleteCertificate(Main.Req r, String coll) {
        JSONObject u = r.user();
        boolean report = "checkouts".equals(coll);
        JSONObject c = rec(coll, r.s("id"));
        if (!own(c, u)) throw fail(report ? "检验报告不存在" : "证书不存在");
        if (uses(coll, c.getString("id")) > 0) throw fail(report ? "该检验报告已被其他产品使用,不能删除。" : "该证书已被其他产品使用,不能删除。");
        coll(coll).remove(c.getString("id"));
        r.msg = "删除成功";
        return null;
    }
}
