/*
 * Task is a serializable record of one task, plus static helpers that each fetch a database helper
 * with Utils.getDBHelper(screenName), run one query or write, and close it before returning. The
 * read helpers copy cursor rows into Task objects by column name. Calls share no state and need no
 * order. Failures go to Crashlytics and are turned into fallback results instead of exceptions: 0,
 * an empty or partly filled list, or null. Only updateTask can rethrow, and only when the
 * reporting call itself fails.
 */
package com.galvotro.apps.cr;

import android.database.Cursor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Task implements Serializable {
    
    /**
     * Null until set; the loaders fill it from the _taskid column or from the id passed to
     * getTaskObject.
     */
    Long taskId;
    String name = "", desc = "";
    /**
     * A new Task starts at 0; the loaders overwrite this with the reminder_date column.
     */
    Long reminderDate = 0l; 
    /**
     * None of the loaders in this class reads a project column, so loaded tasks keep null here
     * unless setProjectId is called.
     */
    Long projectId;
    /**
     * Only the default for a newly built Task; the loaders replace it with the stored status
     * column.
     */
    String status = "I";
    
    /**
     * Returns the new id, or 0 if anything throws, so callers must treat 0 as failure. The
     * projectId argument is passed through to the db.
     */
    public static Long createTask(String name, String desc, String screenName, long reminderDate, String status , Long projectId) {
      
        Long taskId = 0l;
        PatientDbAdapterInterface db = null;
        
        try {
            
            db = Utils.getDBHelper(screenName);
             taskId =  db.createTask(name, desc, reminderDate, status, projectId);
             
        } catch (Throwable t) {
            // The inner finally closes the db even when the Crashlytics call throws, and that
            // throwable is swallowed before the 0 is returned. If getDBHelper itself threw, db is
            // still null when it is passed to closeDBIfEnabled.
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable e) {
            } finally {               
                Utils.closeDBIfEnabled(db);
            }
            
            return Long.valueOf(0l);
        }
        
        // Reached only on success; the failure path already closed the db above, so each call
        // closes it once.
        Utils.closeDBIfEnabled(db);
        return (Long.valueOf(taskId));
        
    }
    
    
  /**
   * Returns the row count of the incomplete-tasks cursor. A null cursor, any throwable and an
   * empty result all give 0, so a caller cannot tell a failure from having no incomplete tasks.
   */
  public static int getAllIncompleteTasksCount(String screenName) {
      
      Cursor tasksCursor = null;
      
      int tasksCount = 0;
      PatientDbAdapterInterface db = null;
      try {
          
          db = Utils.getDBHelper(screenName);
          tasksCursor = db.getIncompleteTasks();
         if (tasksCursor == null) {
             
             FirebaseCrashlytics.getInstance().recordException(new Exception(" null tasks cursor from getAllIncompleteTasksCount"));
             
         } else {
             tasksCount = tasksCursor.getCount();
         }
         
       } catch (Throwable t) {
         try {
             FirebaseCrashlytics.getInstance().recordException(t);
         } catch (Throwable e) {
            
             
         } finally {
             // The catch returns early, so cursor and db cleanup is repeated here rather than
             // shared with the normal path below.
             if (tasksCursor != null) {
                 tasksCursor.close();
             }
             
            
             Utils.closeDBIfEnabled(db); // always close
            
         }
        
         
         return 0;
     }
      
      if (tasksCursor != null) {
          tasksCursor.close();
      }
      
     
      Utils.closeDBIfEnabled(db); // always close
      
      return tasksCount;
      
    }
    
    
    
    /**
     * Returns a raw List of Task, one per cursor row. If a throwable occurs partway through the
     * loop, the tasks mapped so far are returned, not an empty list.
     */
    public static List getAllTasks(String screenName) {
        
        List tasks = new ArrayList();
        Cursor tasksCursor = null;
        
        PatientDbAdapterInterface db = null;
        
       
        
        
        try {
            
            db = Utils.getDBHelper(screenName);
            tasksCursor = db.getTasks();
           if (tasksCursor == null) {
               
               FirebaseCrashlytics.getInstance().recordException(new Exception(" null tasks cursor from getTasks"));
               
           } else  {
               
               int numRows = tasksCursor.getCount();
               
               // The bound comes from getCount. Each pass reads the current row, then advances
               // with moveToNext. Column indexes are looked up by name on every row, so renaming a
               // column means changing these strings.
               for (int i = 0; i < numRows; i++) {
                   Task taskObj = new Task();
                   
                   String taskName = tasksCursor.getString(tasksCursor.getColumnIndex("task_name"));
                   Long taskId = tasksCursor.getLong(tasksCursor.getColumnIndex("_taskid"));
                   
                   taskObj.setName(taskName);
                   taskObj.setTaskId(taskId);
                   taskObj.setDesc(tasksCursor.getString(tasksCursor.getColumnIndex("task_desc")));
                   taskObj.setStatus(tasksCursor.getString(tasksCursor.getColumnIndex("status")));
                   taskObj.setReminderDate(tasksCursor.getLong(tasksCursor.getColumnIndex("reminder_date")));
                  
      
                   tasks.add(taskObj);
                   
                   tasksCursor.moveToNext();
               }
           }
            
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable e) {
               
                
            } finally {
                if (tasksCursor != null) {
                    tasksCursor.close();
                }
                Utils.closeDBIfEnabled(db); // always close
               
            }
          
            
            return tasks;
        }
        
        
        
        if (tasksCursor != null) {
            tasksCursor.close();
        }
        Utils.closeDBIfEnabled(db); // always close
       
       return tasks;
        
        
    }
    
   /**
    * Same row mapping and cleanup as getAllTasks, but the rows come from getTaskForNotification.
    * Any change to the column mapping has to be made in both loops.
    */
   public static List getAllTasksForReminderNotifications(String screenName) {
        
        List tasks = new ArrayList();
        Cursor tasksCursor = null;
        
        PatientDbAdapterInterface db = null;
        
       
        
        
        try {
            
            db = Utils.getDBHelper(screenName);
            tasksCursor = db.getTaskForNotification();
           if (tasksCursor == null) {
               
               FirebaseCrashlytics.getInstance().recordException(new Exception(" null tasks cursor from getAllTasksForReminderNotifications"));
               
           } else  {
               
               int numRows = tasksCursor.getCount();
               
               for (int i = 0; i < numRows; i++) {
                   Task taskObj = new Task();
                   
                   String taskName = tasksCursor.getString(tasksCursor.getColumnIndex("task_name"));
                   Long taskId = tasksCursor.getLong(tasksCursor.getColumnIndex("_taskid"));
                   
                   taskObj.setName(taskName);
                   taskObj.setTaskId(taskId);
                   taskObj.setDesc(tasksCursor.getString(tasksCursor.getColumnIndex("task_desc")));
                   taskObj.setStatus(tasksCursor.getString(tasksCursor.getColumnIndex("status")));
                   taskObj.setReminderDate(tasksCursor.getLong(tasksCursor.getColumnIndex("reminder_date")));
                  
      
                   tasks.add(taskObj);
                   
                   tasksCursor.moveToNext();
               }
           }
            
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable e) {
                
               
            } finally {
                if (tasksCursor != null) {
                    tasksCursor.close();
                }
              
                Utils.closeDBIfEnabled(db); // always close
               
            }
          
            
            return tasks;
        }
        
        
        
        if (tasksCursor != null) {
            tasksCursor.close();
        }
       
        Utils.closeDBIfEnabled(db); // always close
       
       return tasks;
        
        
    }
    
    /**
     * Returns null for a null cursor, for zero rows, or for any throwable. The finally block
     * closes the cursor and the db on every one of those paths, including the early returns inside
     * the try.
     */
    public static Task getTaskObject(Long taskId, String screenName) {
        
       
         Cursor taskCursor = null;
    
         Task task = new Task();
         PatientDbAdapterInterface db = null;
      
         try {
             
             db =   Utils.getDBHelper(screenName);
             taskCursor = db.getTask(taskId);
             
            
             if (taskCursor == null) {
                 
                 FirebaseCrashlytics.getInstance().recordException(new Exception(" null tasks cursor from getTasksObject"));
                 return null;
                 
             }
             
             int numRows = taskCursor.getCount();
             
             if (numRows == 0) {
                 FirebaseCrashlytics.getInstance().recordException(new Exception(" zero tasks cursor count from getTasksObject"));
                 return null;
             }
             
             // Only the cursor's current row is read, even if getCount is above 1.
             String name = taskCursor.getString(taskCursor.getColumnIndex("task_name"));
             task.setName(name);
             // The id comes from the argument, not from the cursor. The project id is never read,
             // so it stays null.
             task.setTaskId(taskId);
             task.setDesc(taskCursor.getString(taskCursor.getColumnIndex("task_desc")));
             task.setStatus(taskCursor.getString(taskCursor.getColumnIndex("status")));
             task.setReminderDate(taskCursor.getLong(taskCursor.getColumnIndex("reminder_date")));
          
             
         } catch (Throwable t) {
             // Unlike the other helpers, this reporting call is not wrapped. If it throws, the
             // finally still closes everything and that throwable propagates to the caller.
             FirebaseCrashlytics.getInstance().recordException(t);
             
             return null;
      
         } finally {
             if (taskCursor != null) {
                 taskCursor.close();
             }
             Utils.closeDBIfEnabled(db); // always close
         }
       
        return task;
            
    }
    
    
    /**
     * Failures here are reported and swallowed, so callers cannot tell a failed update from a
     * successful one. The db is closed exactly once either way: in the inner catch before
     * rethrowing, otherwise at the close below. The projectId argument is forwarded.
     */
    public static void updateTask(long id, String name, String desc, String status, String screenName, long reminderDate, Long projectId) {
        
         PatientDbAdapterInterface db = null;
        
        try {
            
            db =  Utils.getDBHelper(screenName);
            db.updateTask(id, name, desc, status, reminderDate, projectId);
            
        } catch (Throwable t) {
            try {
                FirebaseCrashlytics.getInstance().recordException(t);
            } catch (Throwable e) {
                Utils.closeDBIfEnabled(db);
                throw e;
            }
           
            
        }
        Utils.closeDBIfEnabled(db); // always close
       
        
    }
    
    
    public String  getDesc() {
        return desc;
    }
    
    public String getName() {
        return name;
    }
    
    public Long getProjectId() {
        return projectId;
    }
    
    public Long getReminderDate() {
        return reminderDate;
    }
    
    public String getStatus() {
        return status;
    }
    
    public Long getTaskId() {
        return taskId;
    }
    
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }
    
    /**
     * This accepts null, and getReminderDate then returns null instead of the default 0.
     */
    public void setReminderDate(Long reminderDate) {
        this.reminderDate = reminderDate;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }
    
    /**
     * Builds two labelled lines from string resources read through MyApp.getContext(). For
     * example, name "Buy milk" and desc "" give "<task name label> : Buy milk\n<task description
     * label> : \n". A null name or desc appears as the text "null" through string concatenation.
     */
    public String toStringToShare() {
        StringBuffer shareText = new StringBuffer();
        
        shareText.append(MyApp.getContext().getString(com.galvotro.apps.crshared.R.string.task_name) + " : " + name);
        
        shareText.append("\n");
        
        shareText.append(MyApp.getContext().getString(com.galvotro.apps.crshared.R.string.task_description)  + " : " + desc);
        shareText.append("\n");
       
        
        return shareText.toString();
        
    }
    
}
