/*
 * Extends CourseScreen so that the student and course ids are read from the launching intent, the
 * layout's views are bound and their clicks are wired, and other screens can start it through a
 * builder. onCreate puts this screen's own view-change notifier in place while init_ registers the
 * screen as a listener and reads the extras, then restores the previous notifier and sets the
 * layout. Every setContentView variant then triggers onViewChanged, which looks up the views,
 * attaches the click handlers and finally calls init(). IntentBuilder_ stores the ids under the
 * same keys that injectExtras_ reads, so the two must stay in step.
 */
package com.belvotia.alumnos.screens.course;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.belvotia.alumnos.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CourseScreen_
    extends CourseScreen
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_ and injectExtras_; renaming one side alone means the
     * ids are silently never received.
     */
    public final static String STUDENT_ID_EXTRA = "param_student_id";
    public final static String COURSE_ID_EXTRA = "param_course_id";
    /**
     * Owned by this screen instance; the listener registered in init_ lands here only because
     * onCreate swaps it in first.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is in place, registerOnViewChangedListener in init_ attaches to it;
        // the previous notifier is put back after super.onCreate so that other screens' notifiers
        // are left as they were.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are injected before super.onCreate, so studentId and courseId are already set
        // when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The views are bound only from here on, because the setContentView override fires
        // notifyViewChanged and so onViewChanged.
        setContentView(R.layout.screen_course);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is the lookup that onViewChanged uses through HasViews.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the new layout already exists when
        // onViewChanged searches it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CourseScreen_.IntentBuilder_ intent(Context context) {
        return new CourseScreen_.IntentBuilder_(context);
    }

    public static CourseScreen_.IntentBuilder_ intent(Fragment fragment) {
        return new CourseScreen_.IntentBuilder_(fragment);
    }

    public static CourseScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CourseScreen_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id that is missing from the current layout yields null; the buttons and the image are
        // null-checked below, but the other fields simply stay null.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinator_layout);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        toolbarBack = hasViews.internalFindViewById(R.id.toolbar_back);
        toolbarLogout = hasViews.internalFindViewById(R.id.toolbar_logout);
        courseScreenImage = hasViews.internalFindViewById(R.id.course_screen_image);
        courseScreenAddImage = hasViews.internalFindViewById(R.id.course_screen_add_image);
        courseStudentName = hasViews.internalFindViewById(R.id.course_student_name);
        courseStudentCourse = hasViews.internalFindViewById(R.id.course_student_course);
        courseFirstBtn = hasViews.internalFindViewById(R.id.course_first_btn);
        courseSecondBtn = hasViews.internalFindViewById(R.id.course_second_btn);
        courseThirdBtn = hasViews.internalFindViewById(R.id.course_third_btn);
        courseFirstImage = hasViews.internalFindViewById(R.id.course_first_image);
        courseSecondImage = hasViews.internalFindViewById(R.id.course_second_image);
        courseThirdImage = hasViews.internalFindViewById(R.id.course_third_image);
        firstNewLabel = hasViews.internalFindViewById(R.id.first_new_label);
        secondNewLabel = hasViews.internalFindViewById(R.id.second_new_label);
        thirdNewLabel = hasViews.internalFindViewById(R.id.third_new_label);
        // The null checks skip wiring a listener for any view absent from the layout instead of
        // failing.
        if (courseFirstBtn!= null) {
            courseFirstBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    firstBtnClick();
                }
            });
        }
        if (courseSecondBtn!= null) {
            courseSecondBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    secondBtnClick();
                }
            });
        }
        if (courseThirdBtn!= null) {
            courseThirdBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    thirdBtnClick();
                }
            });
        }
        if (courseScreenImage!= null) {
            courseScreenImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    uploadPhoto();
                }
            });
        }
        // init() runs last, after every field and listener above is set, so it can rely on them.
        init();
    }

    private void injectExtras_() {
        // With no extras nothing changes, and a missing key keeps that field's previous value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(COURSE_ID_EXTRA)) {
                courseId = extras_.getString(COURSE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads the extras, so the fields follow the new intent; keys
        // absent from it leave the old values in place.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CourseScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CourseScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), CourseScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CourseScreen_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * Any other Context cannot receive a result, so it starts the screen without the request
         * code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat passes the options bundle along with the request code.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CourseScreen_.IntentBuilder_ studentId(String studentId) {
            // Returns the builder for chaining, e.g.
            // intent(ctx).studentId("s").courseId("c").startForResult(1).
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        public CourseScreen_.IntentBuilder_ courseId(String courseId) {
            return super.extra(COURSE_ID_EXTRA, courseId);
        }

    }

}
