// Stand-in for the Baidu location SDK's address of a fix (see BDLocation).
package com.baidu.location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Address {
	private static final Pattern PARTS = Pattern.compile(
			"^(.+?(?:省|自治区|市))?(.+?(?:市|自治州|地区|盟))?(.+?(?:区|县|旗))?(.*)$");

	public final String address;
	public final String province;
	public final String city;
	public final String district;
	public final String street;

	private Address(Builder b) {
		address = b.address;
		String p = null, c = null, d = null, s = null;
		if (address != null) {
			// 从地址文字中拆出省、市、区县和街道（直辖市的市与省相同）
			Matcher m = PARTS.matcher(address);
			if (m.matches()) {
				p = m.group(1); c = m.group(2); d = m.group(3); s = m.group(4);
				if (c == null && p != null && p.endsWith("市")) c = p;
			}
		}
		province = p; city = c; district = d; street = s;
	}

	public static class Builder {
		private String address;

		public Builder address(String address) { this.address = address; return this; }

		public Address build() { return new Address(this); }
	}
}
