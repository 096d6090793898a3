// Stand-in for the update SDK: a found update (never found here).
package com.umeng.update;

public class UpdateResponse {
}
