// Stand-in for one of the attribution SDK's data types (com.appsflyer.AttributionData): the app only passes lists of it on.
package com.appsflyer;

public class AttributionData {
}
