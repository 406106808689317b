/*
 * Shows an information screen with two swipeable tabs, contacts and frequently asked questions,
 * under a toolbar with an up arrow. onCreate installs the toolbar, fills a pager through
 * setupViewPager, and then links the tab strip to that pager. The tab strip takes its labels from
 * the adapter's page titles, so the adapter must already be set on the pager when
 * setupWithViewPager runs. Both the back key and the up arrow simply finish the activity.
 */
package tm.vpn.vpn__tkm.appCore;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import tm.vpn.vpn__tkm.R;

public class ContactActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Finishes the activity directly, and onOptionsItemSelected routes the toolbar's up arrow here
     * too, so both paths close the screen the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitle("Информация и контакты");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The order of the addFragment calls sets the tab order: index 0 is the contacts tab and index
     * 1 is the FAQ tab.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ContactsFragment(), "Контакты");
        adapter.addFragment(new FaqFragment(), "Частые вопросы");
        viewPager.setAdapter(adapter);
    }


    /**
     * Keeps two parallel lists in which index i of titles labels the fragment at index i.
     * addFragment is the only method that writes to them, and it appends to both together, which
     * keeps their lengths equal.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the same instance stored by addFragment, not a new fragment, so each position
         * maps to one fixed object.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * This must be called before the adapter is attached to the pager, because getCount reads
         * the list size that the pager relies on.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
