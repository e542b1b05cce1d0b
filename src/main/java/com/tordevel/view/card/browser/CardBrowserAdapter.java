/*
 * Supplies the pages of a card browser: an opening page, then one page per question, then an
 * optional closing page. Whether the closing page appears is decided once, in the constructor. It
 * appears only for a card the current user does not own that still has an unanswered question.
 * Each page is tagged with its position so the page change listener can find the selected page and
 * tell it that it became visible.
 */
package com.tordevel.view.card.browser;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.tordevel.model.UserData;
import com.tordevel.model.card.Card;
import com.tordevel.model.card.Question;
import com.tordevel.view.card.browser.firstpage.FirstPageView;
import com.tordevel.view.card.browser.lastpage.LastPageView;
import com.tordevel.view.card.browser.page.CardPageView;

public class CardBrowserAdapter extends PagerAdapter {

    private boolean _showLastPage;

    private AdapterView.OnItemClickListener _firstPageClickListener;
    private ViewGroup _container;

    public CardBrowserAdapter(Card card, AdapterView.OnItemClickListener firstPageClickListener) {
        _card = card;
        _firstPageClickListener = firstPageClickListener;
        _showLastPage = showLastPage(_card);
    }

    @Override
    public int getCount() {
        // Example: three questions give 5 pages with the closing page (0 opening, 1 to 3
        // questions, 4 closing) and 4 pages without it.
        return _showLastPage ? _card.getQuestions().getData().size() + 2 : _card.getQuestions().getData().size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which
        // is how a replaced card reaches pages already on screen.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View result;
        // The container is kept for the page change listener, so that listener can only find pages
        // after at least one page has been instantiated.
        _container = container;
        if (position == 0) {
            result = getFirstPage(container, _card);
        } else if (_showLastPage && position == _card.getQuestions().getData().size() + 1) {
            result = getLastPage(container);
        } else {
            // Question pages use zero-based indexes, so pager position 1 shows question 0.
            result = getCardPage(container, position - 1);
        }
        // findViewWithTag compares tags with equals, so the boxed position the listener passes
        // matches this tag.
        result.setTag(position);
        container.addView(result);
        return result;
    }

    public void setCard(Card card) {
        // Only the card is replaced. _showLastPage keeps the value computed in the constructor,
        // and so does getCount.
        _card = card;
    }

    private Card _card;

    private View getFirstPage(ViewGroup container, Card card) {
        return new FirstPageView(container.getContext(), card, _firstPageClickListener);
    }

    private View getCardPage(ViewGroup container, int page) {
        // Each question page also receives the total page count, which includes the opening page
        // and any closing page.
        return new CardPageView(container.getContext(), _card, page, getCount());
    }

    private View getLastPage(ViewGroup container) {
        return new LastPageView(container.getContext(), _card);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return _pageChangeListener;
    }

    // The last page is shown for someone else's card that still has unanswered questions
    private boolean showLastPage(Card card) {
        boolean showLast = false;
        if (!isMyCard(card)) {
            for (Question question : card.getQuestions().getData()) {
                if (!question.getAnswered().getStatus()) {
                    showLast = true;
                    break;
                }
            }
        }
        return showLast;
    }

    private ViewPager.OnPageChangeListener _pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The selected position equals the tag set in instantiateItem, so the page with that
            // tag is the one now shown.
            View currentItem = _container.findViewWithTag(position);
            if (currentItem instanceof CardPageView) {
                ((CardPageView) currentItem).onVisibleToUser();
            } else if (currentItem instanceof LastPageView) {
                ((LastPageView) currentItem).onVisibleToUser();
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private boolean isMyCard(Card card) {
        // The current user's numeric id is turned into a string to compare with the card's owner
        // id. A null owner id counts as another user's card.
        String userId = Integer.toString(UserData.getInstance().id);
        return userId.equals(card.getOwnerId());
    }


}
