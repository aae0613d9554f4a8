package app.instant

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.heytap.nearx.uikit.adapter.NearMultiTabAdapter
import com.heytap.nearx.uikit.widget.NearTabLayout

class MultiTabFragment : Fragment() {
    private var tabData: NearMultiTabAdapter.b_2? = null
    private var  tabMediator: TabLayoutSync? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.Layout.fragment_multi_tab, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vp = requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(ResourceIds.Ids.viewpager)
        vp.setOffscreenPageLimit(1)
        // A value passed to setTabData before the view exists wins; saved state is read only when
        // nothing was set.
        if (tabData == null) {
                // Reads the same "data" key that onSaveInstanceState writes, so tabs come back
                // after recreation.
                tabData = savedInstanceState?.getParcelable("data")
        }
        tabData?.let { data ->
                vp.adapter = NearMultiTabAdapter(this, data)
                // setPadding takes left, top, right, bottom, so b() is left, a() top, d() right
                // and c() bottom.
                view.setPadding(data.b(), data.a(), data.d(), data.c())
                // -1 means unset, and both values are needed before the tab layout call is made.
                if (data.f() != -1 && data.g() != -1) {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout)
                        .a(data.f(), data.g())
                }
                data.e()?.let {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout).setBackground(it)
                }
                if (data.h() != -1) {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout).setSelectedTabIndicatorColor(data.h())
                }
                // A negative size keeps the layout's default text size.
                if (data.i() >= 0) {
                    requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout).setTabTextSize(data.i())
                }
        }
        val mediator = TabLayoutSync(
            requireView().findViewById<NearTabLayout>(ResourceIds.Ids.tab_layout),
            requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(ResourceIds.Ids.viewpager),
            object : TabLayoutSync.TabConfigListener {
                override fun configureTab(tab: NearTabLayout.f, position: Int) {
                    // Returns with the tab unconfigured when there is no data or no k() list.
                    val data = tabData?.k()?.get(position) ?: return

                    // A positive b() is set on the tab and the text is cleared; otherwise c() is
                    // used as the text.
                    if (data.b() > 0) {
                        tab.a(data.b())
                        tab.a("")
                    } else {
                        tab.a(data.c())
                    }
                    data.a()?.let {
                        tab.a().setBackground(it)
                    }
                    tab.a(tabData?.j()!!)
                    // d() picks the point mode: zero gives mode 1, negative gives mode 0, and
                    // positive gives mode 2 showing d() as the number.
                    if (data.d() == 0) {
                        tab.c()?.setPointMode(1)
                    } else if (data.d() < 0) {
                        tab.c()?.setPointMode(0)
                    } else if (data.d() > 0) {
                        tab.c()?.setPointMode(2)
                        tab.c()?.setPointNumber(data.d())
                    }
                    tab.h()
                }
            })

        val viewpager = requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(ResourceIds.Ids.viewpager)
        // The mediator is attached only when an adapter was set, which only happens when tabData
        // was present.
        if (viewpager.adapter != null) {
            mediator.attach()
        }
        tabMediator =  mediator
    }

    fun setTabData(data: NearMultiTabAdapter.b_2) {
        tabData = data
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tabData?.let {
            outState.putParcelable("data", it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
