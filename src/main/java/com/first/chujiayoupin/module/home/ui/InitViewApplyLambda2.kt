/*
 * Fills a DazzleAdapter's tables for eleven Home model classes: each gets a line entry of 6 and a
 * _createViews pair of view creator and binder. Each half goes in by its own put that reads back
 * the other half, so a half already stored survives while its partner is replaced. Several
 * creators are the inflater objects beside this file, which pass a layout id object to the
 * context's inflate helper. The adapter calls run in a fixed order: vertical first, mainProducts
 * after Home5 and mainRecommend after Home8.
 */
package com.first.chujiayoupin.module.home.ui

import com.renlalix.base_lib.base.DazzleAdapter
import com.first.chujiayoupin.model.Home1
import com.first.chujiayoupin.model.Home10
import com.first.chujiayoupin.model.Home11
import com.first.chujiayoupin.model.Home12
import com.first.chujiayoupin.model.Home13
import com.first.chujiayoupin.model.Home2
import com.first.chujiayoupin.model.Home3
import com.first.chujiayoupin.model.Home4
import com.first.chujiayoupin.model.Home5
import com.first.chujiayoupin.model.Home7
import com.first.chujiayoupin.model.Home8

/**
 * Configures a DazzleAdapter: one vertical value, then a view creator and a binder for each Home
 * model class. The creators and binders built from this receive this instance, which holds
 * outer.
 */
class InitViewApplyLambda2(val outer: RecommendView) :
    (DazzleAdapter) -> Unit {
    /**
     * Reads outer on each access, so it and outer always give the same RecommendView; there is no
     * separate backing field.
     */
    val recommendView: RecommendView get() = outer

    /**
     * Works only by mutating the adapter it is given and returns nothing. Calling it again on the
     * same adapter puts fresh creator and binder instances under the same eleven keys, replacing
     * the earlier ones, and sets their line entries to 6 again.
     */
    override fun invoke(adapter: DazzleAdapter) {
        // Runs before any registration; its argument 6 is the same value passed to mainProducts,
        // mainRecommend and every line.put below.
        adapter.vertical(6);
        // For each model type: register a view creator, keeping any existing binder, then a binder, keeping the creator
        val createHome1 = BannerDazzleLambda(this);
        // Keyed by the model's Class object; put replaces any earlier value for Home1, so the
        // entry is 6 after this line whatever it held before.
        adapter.line.put(Home1::class.java, 6);
        // Keeps an existing binder: if Home1 already maps to (X, B), the result is (createHome1,
        // B); if the key is absent, the pair is (createHome1, null).
        if (adapter._createViews.containsKey(Home1::class.java)) {
            adapter._createViews.put(
                (Home1::class.java), Pair(
                    createHome1,
                    adapter._createViews.get((Home1::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home1::class.java), Pair(createHome1, null));
        }
        // Built with this, so the binder reaches outer through this instance rather than holding
        // it directly.
        val bindHome1 = BannerBinder(this);

        // The creator step has just stored a Home1 pair, so this test is true here and createHome1
        // is read back, giving (createHome1, bindHome1).
        if (adapter._createViews.containsKey(Home1::class.java)) {
            adapter._createViews.put(
                (Home1::class.java), Pair(
                    adapter._createViews.get((Home1::class.java))?.first, bindHome1
                )
            )
        } else {
            adapter._createViews.put((Home1::class.java), Pair(null, bindHome1));
        }
        // Referenced rather than constructed with this, so each invoke stores the same value here,
        // unlike BannerDazzleLambda above.
        val createHome2 = PtzxViewCreator;
        adapter.line.put(Home2::class.java, 6);
        if (adapter._createViews.containsKey(Home2::class.java)) {
            adapter._createViews.put(
                (Home2::class.java), Pair(
                    createHome2,
                    adapter._createViews.get((Home2::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home2::class.java), Pair(createHome2, null));
        }
        val bindHome2 = RecommendViewInitLambda2Ptzx(this);

        if (adapter._createViews.containsKey(Home2::class.java)) {
            adapter._createViews.put(
                (Home2::class.java), Pair(
                    adapter._createViews.get((Home2::class.java))?.first, bindHome2
                )
            )
        } else {
            adapter._createViews.put((Home2::class.java), Pair(null, bindHome2));
        }
        // Home11 is registered between Home2 and Home3; its creator, like BannerDazzleLambda, is
        // constructed with this.
        val createHome11 = RecommendViewInitLambda2Inflate(this);
        adapter.line.put(Home11::class.java, 6);
        if (adapter._createViews.containsKey(Home11::class.java)) {
            adapter._createViews.put(
                (Home11::class.java), Pair(createHome11,
                    adapter._createViews.get((Home11::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home11::class.java), Pair(createHome11, null));
        }
        val bindHome11 = RecommendViewInitLambda2FastIn(this);

        if (adapter._createViews.containsKey(Home11::class.java)) {
            adapter._createViews.put(
                (Home11::class.java), Pair(adapter._createViews.get((Home11::class.java))?.first,
                    bindHome11
                )
            )
        } else {
            adapter._createViews.put((Home11::class.java), Pair(null, bindHome11));
        }
        // Referenced, not constructed, as are the Home4, Home5, Home7, Home8 and Home10 creators,
        // so every invoke stores the same values for those keys.
        val createHome3 = HomeNoobViewCreator;
        adapter.line.put(Home3::class.java, 6);
        if (adapter._createViews.containsKey(Home3::class.java)) {
            adapter._createViews.put(
                (Home3::class.java), Pair(
                    createHome3,
                    adapter._createViews.get((Home3::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home3::class.java), Pair(createHome3, null));
        }
        val bindHome3 = RecommendViewInitLambda2Noob(this);

        if (adapter._createViews.containsKey(Home3::class.java)) {
            adapter._createViews.put(
                (Home3::class.java), Pair(
                    adapter._createViews.get((Home3::class.java))?.first, bindHome3
                )
            )
        } else {
            adapter._createViews.put((Home3::class.java), Pair(null, bindHome3));
        }
        val createHome4 = HomeBecomeShopkeeperViewCreator;
        adapter.line.put(Home4::class.java, 6);
        if (adapter._createViews.containsKey(Home4::class.java)) {
            adapter._createViews.put(
                (Home4::class.java), Pair(
                    createHome4,
                    adapter._createViews.get((Home4::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home4::class.java), Pair(createHome4, null));
        }
        val bindHome4 = RecommendViewInitLambda2Banner(this);

        if (adapter._createViews.containsKey(Home4::class.java)) {
            adapter._createViews.put(
                (Home4::class.java), Pair(
                    adapter._createViews.get((Home4::class.java))?.first, bindHome4
                )
            )
        } else {
            adapter._createViews.put((Home4::class.java), Pair(null, bindHome4));
        }
        // HomeSeckillInflaterAction ignores the adapter and passes HomeSeckillLayoutAction, the
        // home_seckill layout id, to context.inflate, so Home5 views come from that layout.
        val createHome5 = HomeSeckillInflaterAction;
        adapter.line.put(Home5::class.java, 6);
        if (adapter._createViews.containsKey(Home5::class.java)) {
            adapter._createViews.put(
                (Home5::class.java), Pair(
                    createHome5,
                    adapter._createViews.get((Home5::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home5::class.java), Pair(createHome5, null));
        }
        val bindHome5 = RecommendItemBinder(this);

        if (adapter._createViews.containsKey(Home5::class.java)) {
            adapter._createViews.put(
                (Home5::class.java), Pair(
                    adapter._createViews.get((Home5::class.java))?.first, bindHome5
                )
            )
        } else {
            adapter._createViews.put((Home5::class.java), Pair(null, bindHome5));
        }
        // Runs after Home1 to Home5 are registered and before Home7; for Home7 and the classes
        // after it the puts below execute later, so they overwrite whichever halves are stored
        // under those keys at that point.
        adapter.mainProducts(6)
        // Inflates home_add_on_item through HomeAddOnItemLayoutAction, ignoring the adapter, the
        // same shape as the Home5 creator.
        val createHome7 = HomeAddOnItemInflaterAction;
        adapter.line.put(Home7::class.java, 6);
        if (adapter._createViews.containsKey(Home7::class.java)) {
            adapter._createViews.put(
                (Home7::class.java), Pair(
                    createHome7,
                    adapter._createViews.get((Home7::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home7::class.java), Pair(createHome7, null));
        }
        val bindHome7 = CoudanBinder(this);

        if (adapter._createViews.containsKey(Home7::class.java)) {
            adapter._createViews.put(
                (Home7::class.java), Pair(
                    adapter._createViews.get((Home7::class.java))?.first, bindHome7
                )
            )
        } else {
            adapter._createViews.put((Home7::class.java), Pair(null, bindHome7));
        }
        // Inflates home_respects through HomeRespectsLayoutAction, again ignoring the adapter.
        val createHome8 = HomeRespectsInflaterAction;
        adapter.line.put(Home8::class.java, 6);
        if (adapter._createViews.containsKey(Home8::class.java)) {
            adapter._createViews.put(
                (Home8::class.java), Pair(
                    createHome8,
                    adapter._createViews.get((Home8::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home8::class.java), Pair(createHome8, null));
        }
        val bindHome8 = RecommendSalutationBinder(this);

        if (adapter._createViews.containsKey(Home8::class.java)) {
            adapter._createViews.put(
                (Home8::class.java), Pair(
                    adapter._createViews.get((Home8::class.java))?.first, bindHome8
                )
            )
        } else {
            adapter._createViews.put((Home8::class.java), Pair(null, bindHome8));
        }
        // Same placement rule as mainProducts: it runs after Home8, so it precedes the Home10,
        // Home12 and Home13 puts that follow.
        adapter.mainRecommend(6)
        // Inflates home_shopkeeper through HomeShopkeeperLayoutAction.
        val createHome10 = HomeShopkeeperInflaterAction;
        adapter.line.put(Home10::class.java, 6);
        if (adapter._createViews.containsKey(Home10::class.java)) {
            adapter._createViews.put(
                (Home10::class.java), Pair(
                    createHome10,
                    adapter._createViews.get((Home10::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home10::class.java), Pair(createHome10, null));
        }
        // The only binder given outer itself instead of this; since recommendView returns outer,
        // it holds the same RecommendView the other binders reach through this instance.
        val bindHome10 = ShopkeeperItemBinder(outer);

        if (adapter._createViews.containsKey(Home10::class.java)) {
            adapter._createViews.put(
                (Home10::class.java), Pair(
                    adapter._createViews.get((Home10::class.java))?.first, bindHome10
                )
            )
        } else {
            adapter._createViews.put((Home10::class.java), Pair(null, bindHome10));
        }
        // One of four creators built with this, together with BannerDazzleLambda,
        // RecommendViewInitLambda2Inflate and SaleProductListCreator; the other seven are
        // referenced as existing values.
        val createHome12 = CommunityCreator(this);
        adapter.line.put(Home12::class.java, 6);
        if (adapter._createViews.containsKey(Home12::class.java)) {
            adapter._createViews.put(
                (Home12::class.java), Pair(
                    createHome12,
                    adapter._createViews.get((Home12::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home12::class.java), Pair(createHome12, null));
        }
        val bindHome12 = CommunityBinder(this);

        if (adapter._createViews.containsKey(Home12::class.java)) {
            adapter._createViews.put(
                (Home12::class.java), Pair(
                    adapter._createViews.get((Home12::class.java))?.first, bindHome12
                )
            )
        } else {
            adapter._createViews.put((Home12::class.java), Pair(null, bindHome12));
        }
        val createHome13 = SaleProductListCreator(this);
        adapter.line.put(Home13::class.java, 6);
        if (adapter._createViews.containsKey(Home13::class.java)) {
            adapter._createViews.put(
                (Home13::class.java), Pair(createHome13,
                    adapter._createViews.get((Home13::class.java))?.second
                )
            )
        } else {
            adapter._createViews.put((Home13::class.java), Pair(createHome13, null));
        }
        // After this last pair, each of the eleven classes maps to a creator and a binder, both
        // non-null, and holds a line entry of 6.
        val bindHome13 = SubjectBinder(this);

        if (adapter._createViews.containsKey(Home13::class.java)) {
            adapter._createViews.put(
                (Home13::class.java), Pair(adapter._createViews.get((Home13::class.java))?.first,
                    bindHome13
                )
            )
        } else {
            adapter._createViews.put((Home13::class.java), Pair(null, bindHome13));
        }
    }
}

/** The names its row creators and binders know it by. */
typealias DazzleBannerConfig = InitViewApplyLambda2
/**
 * Each alias names the same class, so a constructor parameter typed with any of them accepts the
 * instance that invoke passes as this.
 */
typealias RecommendInitLambda = InitViewApplyLambda2
typealias RecommendViewInitLambda2 = InitViewApplyLambda2
typealias CoudanInitLambda = InitViewApplyLambda2
typealias RecommendInitHandler = InitViewApplyLambda2
