// Stand-in for the host's core library (com.mellatra.core): a lawyer record as the web API sends it.
package com.mellatra.core.domain;

import com.mellatra.core.util.JsonUtils;

public class Lawyer {
	private Long userid;
	private long buserid;
	private String realName;
	private Integer kind;
	private String kindText;
	private Integer workAge;
	private String workAgeText;
	private String organization;
	private String regionName;
	private String importantCase;
	private String columnIds;
	private String columnNames;
	private String description;
	private int status;
	private int taskCount;
	private long prValue;
	private String certificateNo;
	private String certificateUrl;
	private String auditRemark;

	public static Lawyer fromJson(String json) {
		return JsonUtils.fromJson(json, Lawyer.class);
	}

	public Long getUserid() {
		return userid;
	}

	public long getBuserid() {
		return buserid;
	}

	public String getRealName() {
		return realName;
	}

	public Integer getKind() {
		return kind;
	}

	public String getKindText() {
		return kindText;
	}

	public Integer getWorkAge() {
		return workAge;
	}

	public String getWorkAgeText() {
		return workAgeText;
	}

	public String getOrganization() {
		return organization;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getImportantCase() {
		return importantCase;
	}

	public String getColumnIds() {
		return columnIds;
	}

	public String getColumnNames() {
		return columnNames;
	}

	public String getDescription() {
		return description;
	}

	public int getStatus() {
		return status;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public long getPrValue() {
		return prValue;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public String getCertificateUrl() {
		return certificateUrl;
	}

	public String getAuditRemark() {
		return auditRemark;
	}
}
