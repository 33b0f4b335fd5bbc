// Stand-in for the Baidu map SDK's route end point; the callers only declare fields of it.
package com.baidu.mapapi.search.route;

public class PlanNode {
}
