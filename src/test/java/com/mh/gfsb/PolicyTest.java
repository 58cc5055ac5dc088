/*
 * Walks the policy, loan, insurance and procurement screens end to end against the test backend,
 * starting most tests from a signed-in home screen tile. Static helpers stand in for the screens'
 * outside partners: pickArea answers the area picker with a result, photo answers the camera by
 * writing a stub image where the capture intent asked, and shown reads the rows an adapter binds.
 * Form tests fill fields one at a time and tap submit after each change, so the order of the
 * expected toasts follows the order in which the screens validate. The @After method removes the
 * camera folder that photo creates.
 */
package com.mh.gfsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mh.gfsb.caigou.ClassifyActivity;
import com.mh.gfsb.caigou.PublishRequirementActivity;
import com.mh.gfsb.caigou.RequestDetailActivity;
import com.mh.gfsb.caigou.RequirementActivity;
import com.mh.gfsb.finance.FinanceActivity;
import com.mh.gfsb.finance.InsuredTypeActivity;
import com.mh.gfsb.policy.AgricultureActivity;
import com.mh.gfsb.policy.HuinongActivity;
import com.mh.gfsb.policy.PioneerActivity;
import com.mh.gfsb.policy.PlayoffActivity;
import com.mh.gfsb.policy.PlayoffDescActivity;
import com.mh.gfsb.policy.ZhceActivity;
import com.mrwujay.cascade.activity.MainActivity;

/** Policy news, pioneers, achievements, loan, insurance and procurement requirements (jobs E1-E7). */
public class PolicyTest extends Host {
	/**
	 * An ID number the screens accept; the test that changes only its last character expects it to
	 * be refused.
	 */
	private static final String ID = "11010519491231002X";

	/**
	 * Runs after every test because photo creates the folder and fills it with images.
	 */
	@After
	public void removeTheSdCard() throws Exception {
		// Walks upward from the deepest folder: File.delete removes only empty folders, so each
		// folder must be emptied before its parent is tried. The loop ends when the relative path
		// has no parent left.
		for (File f = new File("mnt/sdcard/DCIM/Camera"); f != null; f = f.getParentFile()) {
			File[] photos = f.listFiles();
			// listFiles returns null for a folder that no longer exists, which the null check
			// turns into an empty pass.
			for (int i = 0; photos != null && i < photos.length; i++) {
				photos[i].delete();
			}
			f.delete();
		}
	}

	/** The texts of view {@code textId} in each row of a list or grid (without the list's header). */
	static List<String> shown(AdapterView<?> list, int textId) {
		// Each row view is bound fresh through getView with no view to reuse, so the texts reflect
		// the adapter's data at the moment of the call and not what is on screen.
		List<String> out = new ArrayList<String>();
		Adapter a = list.getAdapter();
		// A list with a header row wraps its adapter; unwrapping makes index 0 the first data row,
		// so header rows never appear in the result.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// A list with no adapter yet yields an empty result instead of failing, which lets waitFor
		// poll a screen that is still loading.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return out;
	}

	static ListView list(Activity a) {
		// The pull-to-refresh widget wraps a plain ListView, and items, adapters and clicks all go
		// through that inner view.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Taps {@code button} and checks the toast the screen shows at once. */
	static void refused(Activity a, int button, String message) {
		a.findViewById(button).performClick();
		// Reads the latest toast straight after the click, with no waiting, so it only fits checks
		// the screen makes before any network call.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	static <T extends Activity> T fromHome(int tile, Class<T> type) throws Exception {
		// Signs in with the farmer account and type "1", the same values the login test sees
		// stored after a real login.
		signIn("13800000001", "123456", "1");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(tile).performClick();
		return next(home, type);
	}

	/** Plays the area picker the screen opened with {@code row}: it returns {@code area} with result 1. */
	static void pickArea(Activity a, int row, String area, String province) {
		a.findViewById(row).performClick();
		// getNextStartedActivity removes the picker intent from the queue, so a later check for
		// started screens does not see it again.
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), picker.getComponent().getClassName());
		// The result is delivered under the picker's own intent so the screen matches it to its
		// request; the extras are keyed "areaid" and "provice".
		shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("areaid", area).putExtra("provice", province));
	}

	/** Plays the camera for the photo view {@code image}: a picture is written where the app asked. */
	static void photo(Activity a, int image) throws Exception {
		// The folder has to exist before the app picks a file path inside it for the capture
		// intent.
		new File("mnt/sdcard/DCIM/Camera").mkdirs();
		a.findViewById(image).performClick();
		// Item 0 of the chooser dialog is the take-a-photo choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照上传
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copying into the path from EXTRA_OUTPUT is what the real camera would do; the result
		// then carries no data because the screen reads the image from that file.
		Files.copy(new File("stubs/img/goods.png").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void policyNewsFromTheHomeTileToAnArticle() throws Exception {
		AgricultureActivity menu = fromHome(R.id.iv_index_policy, AgricultureActivity.class);
		menu.findViewById(R.id.rl_arg_policy).performClick();
		HuinongActivity news = next(menu, HuinongActivity.class);
		ListView list = list(news);
		// The list loads from the network, so the test waits for all three articles before reading
		// them.
		waitFor(() -> shown(list, R.id.tv_huinont_item_title).size() == 3);
		assertEquals("2024年农机购置补贴实施意见发布", shown(list, R.id.tv_huinont_item_title).get(0));
		PullToRefreshListView pull = (PullToRefreshListView) news.findViewById(R.id.pull_refresh_list);
		// A pull-up past the only page shows the last-page toast instead of asking the backend for
		// more.
		news.new innerOnRefreshListener().onPullUpToRefresh(pull);
		assertEquals("已到达最后一页！", ShadowToast.getTextOfLatestToast());
		// Position 2 is the second article because position 0 is the list's header row.
		list.performItemClick(null, 2, 2); // the second article, below the list's header row
		ZhceActivity article = next(news, ZhceActivity.class);
		assertEquals("政策详情", text(article, R.id.tv_title));
		assertEquals("耕地地力保护补贴开始发放", text(article, R.id.tv_zhetitle));
		assertEquals("2024-03-05", text(article, R.id.tv_zhce_date));
		assertTrue(text(article, R.id.tv_zhc_content).startsWith("    补贴资金按确权面积"));
		article.findViewById(R.id.tv_policy_more).performClick();
		// The more link hands off to a viewing app through ACTION_VIEW rather than opening a
		// screen of this app.
		assertEquals(Intent.ACTION_VIEW, shadowOf(article).getNextStartedActivity().getAction());
	}

	@Test
	public void pioneerStoriesOpenTheirStory() throws Exception {
		AgricultureActivity menu = fromHome(R.id.iv_index_policy, AgricultureActivity.class);
		menu.findViewById(R.id.rl_arg_technogy).performClick();
		PioneerActivity pioneers = next(menu, PioneerActivity.class);
		ListView list = list(pioneers);
		waitFor(() -> shown(list, R.id.tv_playoff_item_title).size() == 2);
		assertEquals("返乡青年李晓燕：电商带富一个村", shown(list, R.id.tv_playoff_item_title).get(1));
		list.performItemClick(null, 2, 2);
		// peekNextStartedActivity leaves the intent queued, so next can still take it, and the
		// copy is reused to start the second detail screen with the same extras.
		Intent intent = shadowOf(pioneers).peekNextStartedActivity();
		com.mh.gfsb.PioneerDescActivity story = next(pioneers, com.mh.gfsb.PioneerDescActivity.class);
		assertEquals("先锋典范", text(story, R.id.tv_title));
		assertEquals("返乡青年李晓燕：电商带富一个村", text(story, R.id.tv_technology_title));
		assertTrue(text(story, R.id.tv_technology_content).startsWith("    李晓燕回村开网店"));
		// the policy package's screen of the same name, which nothing starts, shows the same story
		Activity other = Robolectric.buildActivity(com.mh.gfsb.policy.PioneerDescActivity.class, intent).setup().get();
		assertEquals("先锋详情", text(other, R.id.tv_title));
		assertEquals("返乡青年李晓燕：电商带富一个村", text(other, R.id.tv_technology_title));
	}

	@Test
	public void researchAchievementsOfPlantingOpenTheirDetail() throws Exception {
		AgricultureActivity menu = fromHome(R.id.iv_index_policy, AgricultureActivity.class);
		menu.findViewById(R.id.rl_arg_payoff).performClick();
		PlayoffActivity achievements = next(menu, PlayoffActivity.class);
		ListView list = list(achievements);
		// Only the achievements of type 1 are requested, so two of the stored rows appear.
		waitFor(() -> shown(list, R.id.tv_playoff_item_title).size() == 2); // typeid 1 only
		assertEquals(Arrays.asList("抗旱高产小麦新品种选育成功", "玉米籽粒机收技术集成示范"), shown(list, R.id.tv_playoff_item_title));
		// Position 1 is the first achievement, just below the header row.
		list.performItemClick(null, 1, 1);
		PlayoffDescActivity detail = next(achievements, PlayoffDescActivity.class);
		assertEquals("科研详情", text(detail, R.id.tv_title));
		assertEquals("抗旱高产小麦新品种选育成功", text(detail, R.id.tv_playoff__title));
		assertTrue(text(detail, R.id.tv_playoff__content).startsWith("    新品种在干旱年份"));
	}

	@Test
	public void aFailedListIsLoadedAgainFromItsFailureImage() throws Exception {
		// The port is kept so a new backend can be started where the screens already point.
		int port = backend.port();
		backend.stop();
		List<Class<? extends Activity>> screens = Arrays.asList(HuinongActivity.class, PioneerActivity.class, PlayoffActivity.class);
		List<Activity> opened = new ArrayList<Activity>();
		for (Class<? extends Activity> screen : screens) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			// Each screen shows its failure image once its first load fails; the loop waits for
			// that on every screen before moving on.
			waitFor(() -> a.findViewById(R.id.iv_load_faile).getVisibility() == View.VISIBLE);
			opened.add(a);
		}
		// Only the latest toast can be read here, which is the failure message of the last screen
		// opened.
		assertEquals("加载数据失败，请检查网络设置或者稍后加载！", ShadowToast.getTextOfLatestToast());
		backend = new Backend(port);
		for (Activity a : opened) {
			a.findViewById(R.id.iv_load_faile).performClick(); // retry
			// Achievement and pioneer rows share one title view id; only the news list uses its
			// own.
			waitFor(() -> shown(list(a), a instanceof HuinongActivity ? R.id.tv_huinont_item_title : R.id.tv_playoff_item_title).size() > 0);
			// A retry must bring the list back and hide the failure image again, not just fill the
			// adapter.
			waitFor(() -> list(a).isShown() && a.findViewById(R.id.iv_load_faile).getVisibility() == View.GONE);
		}
	}

	@Test
	public void aRetriedAchievementListGoesOnFromItsSecondPage() throws Exception {
		// Two achievements of type 1 already exist, so 19 more make 21: a full first page of 20
		// and a second page of one.
		for (int i = 0; i < 19; i++) { // 21 achievements of type 1: a second page of one follows the first 20
			backend.insert("achievements", new JSONObject().put("typeid", 1).put("typename", "种植业").put("title", "成果" + i)
					.put("image", "").put("content", ""));
		}
		PlayoffActivity achievements = Robolectric.buildActivity(PlayoffActivity.class).setup().get();
		ListView list = list(achievements);
		PullToRefreshListView pull = (PullToRefreshListView) achievements.findViewById(R.id.pull_refresh_list);
		waitFor(() -> shown(list, R.id.tv_playoff_item_title).size() == 20);
		// Inside unreachable the second page fails to load, and the screen shows its failure
		// image.
		unreachable(() -> { // page 2 fails
			pull(pull, true);
			waitFor(() -> achievements.findViewById(R.id.iv_load_faile).getVisibility() == View.VISIBLE);
		});
		// After a failed page the retry loads page 1 again, giving 20 rows rather than 21.
		achievements.findViewById(R.id.iv_load_faile).performClick(); // retry: page 1 again
		waitFor(() -> list.isShown() && shown(list, R.id.tv_playoff_item_title).size() == 20);
		pull(pull, true);
		// A pull after the retry asks for page 2, so its single row brings the list to 21.
		waitFor(() -> shown(list, R.id.tv_playoff_item_title).size() == 21);
	}

	@Test
	public void loanApplicationIsChecked() throws Exception {
		FinanceActivity finance = fromHome(R.id.iv_index_loan, FinanceActivity.class);
		// With every field empty the screen shows one combined message before looking at any
		// single field.
		refused(finance, R.id.btn_loan_commit, "姓名、手机号、身份证号、贷款金额、贷款原由、所在地区不能为空");
		type(finance, R.id.et_loan_name, "张农");
		type(finance, R.id.et_loan_telephone, "12800000001");
		type(finance, R.id.et_loan_ID, ID);
		type(finance, R.id.et_loan_money, "0");
		type(finance, R.id.et_loan_reason, "购买农机");
		pickArea(finance, R.id.rl_loan_province, "山东省济南市历城区", "山东省");
		// The number starting with 12 is refused; the phone check comes before the ID check, so
		// the ID is still valid here.
		refused(finance, R.id.btn_loan_commit, "手机号有误！");
		type(finance, R.id.et_loan_telephone, "13800000001");
		type(finance, R.id.et_loan_ID, "110105194912310021"); // wrong check digit
		// Only the last character differs from ID, which is enough for the ID check to refuse it.
		refused(finance, R.id.btn_loan_commit, "身份证号码有误，请检查后重新填写！！");
		type(finance, R.id.et_loan_ID, ID);
		// An amount of 0 passes the emptiness check but fails the greater-than-zero check.
		refused(finance, R.id.btn_loan_commit, "贷款金额必须大于0");
		type(finance, R.id.et_loan_money, "50000");
		photo(finance, R.id.iv_loan_paper1);
		// One photo is not enough: the loan needs both document photos.
		refused(finance, R.id.btn_loan_commit, "抵押证件不全！！");
		// None of the refused attempts reached the backend's loans table.
		assertTrue(backend.table("loans").length() == 0);
	}

	@Test
	public void loanApplicationWithBothPhotosIsStored() throws Exception {
		FinanceActivity finance = fromHome(R.id.iv_index_loan, FinanceActivity.class);
		type(finance, R.id.et_loan_name, "张农");
		type(finance, R.id.et_loan_telephone, "13800000001");
		type(finance, R.id.et_loan_ID, ID);
		type(finance, R.id.et_loan_money, "50000");
		type(finance, R.id.et_loan_reason, "购买农机");
		pickArea(finance, R.id.rl_loan_province, "山东省济南市历城区", "山东省");
		assertEquals("山东省济南市历城区", text(finance, R.id.tv_loan_province));
		photo(finance, R.id.iv_loan_paper1);
		photo(finance, R.id.iv_loan_paper2);
		finance.findViewById(R.id.btn_loan_commit).performClick();
		// Success is checked through the toast, then the stored row is looked up by the ID number
		// typed in the form.
		toast("提交成功，请到我的消息查看贷款信息");
		JSONObject loan = backend.find("loans", "idcard", ID);
		assertEquals("50000", loan.getString("money"));
		// The stored area is the full text returned by the picker, not only the province.
		assertEquals("山东省济南市历城区", loan.getString("areaid"));
		// Both photos are uploaded and the stored row keeps a non-empty reference for each.
		assertTrue(loan.getString("image1").length() > 0 && loan.getString("image2").length() > 0);
		assertEquals("", text(finance, R.id.et_loan_name)); // the form is cleared
	}

	@Test
	public void insuranceOfAProvincesTypeIsComputedAndStored() throws Exception {
		FinanceActivity finance = fromHome(R.id.iv_index_loan, FinanceActivity.class);
		finance.findViewById(R.id.rb_finance_insurance).performClick();
		// The type lookup needs the province, so tapping it before an area is chosen is refused.
		refused(finance, R.id.rl_insurance_type, "请选择地区");
		pickArea(finance, R.id.rl_insurance_province, "河南省郑州市金水区", "河南省");
		finance.findViewById(R.id.rl_insurance_type).performClick();
		Intent request = shadowOf(finance).getNextStartedActivity();
		// The type request carries only the province part of the picked area.
		assertEquals("河南省", request.getStringExtra("province"));
		// The type screen is built from the finance screen's own request, and its result is later
		// handed back under that same request.
		InsuredTypeActivity types = Robolectric.buildActivity(InsuredTypeActivity.class, request).setup().get();
		ListView list = (ListView) types.findViewById(R.id.lv_insured);
		waitFor(() -> shown(list, R.id.tv_insured_name).size() == 2);
		// The two types stored for this province show their premium per unit: 15 per mu and 60 per
		// head.
		assertEquals(Arrays.asList("15元/亩", "60元/头"), shown(list, R.id.tv_insured_preminm));
		assertEquals("450元/亩", shown(list, R.id.tv_insured_coverage).get(0));
		list.performItemClick(null, 0, 0);
		shadowOf(finance).receiveResult(request, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		// Choosing the first type turns its name, premium of 15 and coverage of 450 into the
		// summary line.
		assertEquals("小麦种植保险每亩保费15元，保额450元", text(finance, R.id.tv_insurance_type));
		type(finance, R.id.et_insurance_name, "张农");
		type(finance, R.id.et_insurance_telephone, "13800000001");
		type(finance, R.id.et_insurance_ID, ID);
		refused(finance, R.id.btn_insurance_commit, "土地面积、不能为空");
		type(finance, R.id.et_insurance_num, "0");
		refused(finance, R.id.btn_insurance_commit, "数量必须大于0");
		type(finance, R.id.et_insurance_num, "10");
		// Both amounts are the chosen type's rates times the area as doubles: 15 × 10 = 150.0 and
		// 450 × 10 = 4500.0.
		assertEquals("150.0", text(finance, R.id.tv_insurance_premuim));
		assertEquals("4500.0", text(finance, R.id.tv_insurance_money));
		// The contract photo is checked last, after every amount.
		refused(finance, R.id.btn_insurance_commit, "请上传承包合同照片");
		photo(finance, R.id.iv_insurance_paper1);
		finance.findViewById(R.id.btn_insurance_commit).performClick();
		toast("恭喜你，提交成功！");
		JSONObject insurance = backend.find("insurances", "idcard", ID);
		assertEquals("小麦种植保险", insurance.getString("type"));
		// The stored prices keep the screen's text form, with ".0".
		assertEquals("150.0", insurance.getString("price1"));
		assertEquals("4500.0", insurance.getString("price2"));
		assertEquals("河南省郑州市金水区", insurance.getString("province"));
		assertTrue(insurance.getString("image").length() > 0);
		// the cleared form asks for an area again before another type lookup
		assertEquals("请选择地区", text(finance, R.id.tv_insurance_province));
		refused(finance, R.id.rl_insurance_type, "请选择地区");
	}

	@Test
	public void requirementsAreSearchedFilteredPagedAndCounted() throws Exception {
		RequirementActivity list = fromHome(R.id.iv_index_purchase, RequirementActivity.class);
		PullToRefreshGridView pull = (PullToRefreshGridView) list.findViewById(R.id.request_show_goods_grid);
		GridView grid = pull.getRefreshableView();
		// Requirements come newest first, four to a page, so one more remains for page 2.
		waitFor(() -> shown(grid, R.id.tv_name).size() == 4); // newest first, four a page
		assertEquals(Arrays.asList("求购旋耕机", "求购玉米种子", "求购有机肥", "求购小麦"), shown(grid, R.id.tv_name));
		// A requirement with no area shows a placeholder address instead of an empty field.
		assertEquals("未知地址", shown(grid, R.id.tv_demandarea).get(1));
		// The price reads as minimum, two dashes, maximum and then the unit label.
		assertEquals("2000--3000元/台", shown(grid, R.id.tv_price).get(0));
		// The failed pull shows a network toast and must not move the page counter forward.
		unreachable(() -> { // a pull that fails on the network: the next one asks for page 2 again
			list.new GirdListener().onPullUpToRefresh(pull);
			toast("网络异常");
		});
		list.new GirdListener().onPullUpToRefresh(pull);
		// The next pull asks for page 2 again and adds its single row, making five.
		waitFor(() -> shown(grid, R.id.tv_name).size() == 5);
		type(list, R.id.requestcommodity_actv, "玉米");
		list.findViewById(R.id.requestsearch_button).performClick();
		// A keyword search replaces the rows with the two requirements matching the word.
		waitFor(() -> shown(grid, R.id.tv_name).equals(Arrays.asList("求购玉米种子", "收购玉米")));
		pickArea(list, R.id.requestfiltrate_area_button, "河南省郑州市金水区", "河南省");
		// The area filter narrows the search result further instead of starting a new list.
		waitFor(() -> shown(grid, R.id.tv_name).equals(Arrays.asList("收购玉米")));

		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).peekNextStartedActivity();
		RequestDetailActivity detail = next(list, RequestDetailActivity.class);
		assertEquals("1.1--1.3元/斤", text(detail, R.id.tv_price));
		assertEquals("5000斤", text(detail, R.id.request_size));
		assertEquals("水分14%以下", text(detail, R.id.tv_remark));
		assertEquals("李商", text(detail, R.id.tv_requestusername));
		JSONObject demand = backend.find("demands", "id", 1);
		// Opening a requirement raises its stored view count, here to 13.
		waitFor(() -> demand.getInt("views") == 13);
		// A second open of the same requirement on the same day is not counted.
		Robolectric.buildActivity(RequestDetailActivity.class, intent).setup(); // again today: not counted
		// The pause gives any count request from the second open time to reach the backend before
		// the count is checked.
		Thread.sleep(300);
		assertEquals(13, demand.getInt("views"));

		detail.findViewById(R.id.iv_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Confirming the call dialog dials the publisher's number directly with ACTION_CALL.
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void aPublishedRequirementIsCheckedAndShowsInTheList() throws Exception {
		RequirementActivity list = fromHome(R.id.iv_index_purchase, RequirementActivity.class);
		list.findViewById(R.id.btn_fabuxuqiu).performClick();
		PublishRequirementActivity form = next(list, PublishRequirementActivity.class);
		int send = R.id.btn_publish_commit;
		// Each refusal below is reached only after the field before it is filled, which pins the
		// order the form checks in.
		refused(form, send, "请选择产品分类！");
		form.findViewById(R.id.rl_publish_classify).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		// The category screen is built from the form's request and answers it through setResult.
		ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, request).setup().get();
		classify.findViewById(R.id.tv_classify_nongfuchanpiin).performClick();
		shadowOf(form).receiveResult(request, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
		assertEquals("农副产品", text(form, R.id.tv_goods_classify));
		refused(form, send, "请选择产品地址！");
		pickArea(form, R.id.rl_publish_area, "山东省济南市历城区", "山东省");
		refused(form, send, "产品名称不能为空！");
		type(form, R.id.et_goods_name, "求购花生");
		refused(form, send, "数量不能为空");
		type(form, R.id.et_goods_num2, "800");
		refused(form, send, "请选择数量单位");
		form.findViewById(R.id.ll_publish_danwei).performClick();
		// Item 1 of the unit dialog is the per-kilogram unit.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("元/公斤", text(form, R.id.tv_publish_danwei));
		refused(form, send, "请填写最低价格");
		type(form, R.id.et_publish_minprice, ".");
		// A lone dot is not a number, so the price format check refuses it.
		refused(form, send, "价格格式不正确！");
		type(form, R.id.et_publish_minprice, "6");
		refused(form, send, "请填写最高价格");
		type(form, R.id.et_publish_maxprice, "5");
		// A maximum below the minimum is refused; an equal one would pass.
		refused(form, send, "最高价格必须大于或等于最低价格");
		type(form, R.id.et_publish_maxprice, "7");
		form.findViewById(send).performClick();
		toast("恭喜你发布成功!!");
		JSONObject demand = backend.find("demands", "name", "求购花生");
		// The chosen category is stored as its id, 5, and the unit is stored without the price
		// prefix.
		assertEquals(5, demand.getInt("categoryid"));
		assertEquals("公斤", demand.getString("numunit"));
		assertEquals("13800000001", demand.getString("username"));
		// the reset form does not send the old category again
		refused(form, send, "请选择产品分类！");

		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.request_show_goods_grid)).getRefreshableView();
		// A pull-down reloads page 1, where the new requirement comes first and the page still
		// holds four.
		list.new GirdListener().onPullDownToRefresh((PullToRefreshGridView) list.findViewById(R.id.request_show_goods_grid));
		waitFor(() -> shown(grid, R.id.tv_name).size() == 4 && shown(grid, R.id.tv_name).get(0).equals("求购花生"));
		assertEquals("6--7元/公斤", shown(grid, R.id.tv_price).get(0));
		assertEquals("山东省济南市历城区", shown(grid, R.id.tv_demandarea).get(0));
	}
}
