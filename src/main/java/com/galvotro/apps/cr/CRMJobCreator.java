/*
 * Maps job tags to fresh job instances for the android-job library, with two tags sharing
 * CRMDailyJob. An unknown tag returns null, which JobCreator treats as a tag this creator does not
 * handle.
 */
package com.galvotro.apps.cr;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.galvotro.apps.cr.jobs.CallProcessorJob;

class CRMJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {

        switch (tag) {
            case "crm_daily_tips_job_tag":
            case "show_test_job_tag":
                return new CRMDailyJob();
            case "SendBulkSMSJobTAG":
                return new BulkSMSJob();
            case "CallProcessorJob":
                return new CallProcessorJob();
            default:
                return null;
        }
    }
}
