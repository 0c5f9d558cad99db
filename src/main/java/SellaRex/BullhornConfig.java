/*
 * Builds fixed lookup tables in the static initializer: cluster codes to a pair of base addresses,
 * recognised entity names, per-entity excluded and unfilterable field names, and settings for
 * three one-to-many child entities. Other code reads the public fields directly, and
 * isStandardEntity is the only method that queries them. That method tests a name against the name
 * set and then against three suffix patterns. Key conventions differ between tables: cluster codes
 * are uppercase exactly as written, and every entity-keyed table uses lowercase keys, so callers
 * must match each table's convention.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Static lookup tables for entity handling, filled once when the class loads. Entity-name keys are
 * stored lowercase, so every lookup must lowercase its input first, as isStandardEntity does. The
 * collections stay mutable, and any change made at run time is seen by every caller.
 */
public class BullhornConfig
{
	/**
	 * Lowercased entity names. Membership alone makes isStandardEntity return true. Adding the
	 * same name twice still leaves a single entry.
	 */
	public static final HashSet<String> entityNames;
	/**
	 * Lowercase entity name to the field names listed for it, keyed by the literals "candidate"
	 * and "note" only, so get returns null for any other entity. Values keep their mixed case as
	 * written, for example "addresscountryCode" and "TimeSpent(min)", so matching them against
	 * real field names depends on how the caller compares case.
	 */
	public static final Hashtable<String, String[]> excludedFields;
	/**
	 * Cluster code to a two-element array: index 0 is the address whose host begins with rest, and
	 * index 1 the one beginning with auth. Hashtable lookups use String.equals, so "cls21" finds
	 * nothing where "CLS21" does, and an unknown code returns null. Several codes map to identical
	 * pairs, so the mapping is many-to-one.
	 */
	public static final Hashtable<String, String[]> clusterUrls;
	/**
	 * Entity names, stored as literal lowercase strings; contains is an exact, case-sensitive
	 * linear scan. Unlike the HashSet above, a second add of the same name would keep both copies.
	 */
	public static final ArrayList<String> searchEndpointEntities;
	/**
	 * Lowercase entity name to the field names that cannot be filtered in a Lucene query. For
	 * example, "placementratecardline" maps to ExternalId and MigrateGUID.
	 */
	public static final Hashtable<String, String[]> luceneUnfilterableFields;
	/**
	 * Lowercase child entity name to a table of string settings whose keys all start with
	 * "other:". Each of the three entries carries the same three keys, and an entity absent here
	 * gets null from get.
	 */
	public static final Hashtable<String, Hashtable<String, String>> entityConfigs;

	static {
	// Each final field must be assigned exactly once in this block. These assignments come before
	// the fill steps below because those steps dereference the fields.
	entityNames = new HashSet<String>();
	excludedFields = new Hashtable<String, String[]>();
	clusterUrls = new Hashtable<String, String[]>();
	searchEndpointEntities = new ArrayList<String>();
	luceneUnfilterableFields = new Hashtable<String, String[]>();
	entityConfigs = new Hashtable<String, Hashtable<String, String>>();
	
	//Map the clusters
	clusterUrls.put("CLS2",new String[]{"https://rest.bullhornstaffing.com","https://auth.bullhornstaffing.com"});
	clusterUrls.put("CLS5",new String[]{"https://rest.bullhornstaffing.com","https://auth.bullhornstaffing.com"});
	clusterUrls.put("CLS20",new String[]{"https://rest.bullhornstaffing.com","https://auth.bullhornstaffing.com"});
	clusterUrls.put("CLS21",new String[]{"https://rest-emea.bullhornstaffing.com","https://auth-emea.bullhornstaffing.com"});
	clusterUrls.put("CLS22",new String[]{"https://rest-emea.bullhornstaffing.com","https://auth-emea.bullhornstaffing.com"});
	clusterUrls.put("CLS23",new String[]{"https://rest-emea.bullhornstaffing.com","https://auth-emea.bullhornstaffing.com"});
	clusterUrls.put("CLS29",new String[]{"https://rest-emea9.bullhornstaffing.com","https://auth-emea9.bullhornstaffing.com"});
	clusterUrls.put("CLS30",new String[]{"https://rest-west.bullhornstaffing.com","https://auth-west.bullhornstaffing.com"});
	clusterUrls.put("CLS31",new String[]{"https://rest-west.bullhornstaffing.com","https://auth-west.bullhornstaffing.com"});
	clusterUrls.put("CLS32",new String[]{"https://rest-west.bullhornstaffing.com","https://auth-west.bullhornstaffing.com"});
	clusterUrls.put("CLS33",new String[]{"https://rest-west.bullhornstaffing.com","https://auth-west.bullhornstaffing.com"});
	clusterUrls.put("CLS34",new String[]{"https://rest-west.bullhornstaffing.com","https://auth-west.bullhornstaffing.com"});
	clusterUrls.put("CLS35",new String[]{"https://rest-west.bullhornstaffing.com","https://auth-west.bullhornstaffing.com"});
	clusterUrls.put("CLS40",new String[]{"https://rest-east.bullhornstaffing.com","https://auth-east.bullhornstaffing.com"});
	clusterUrls.put("CLS41",new String[]{"https://rest-east.bullhornstaffing.com","https://auth-east.bullhornstaffing.com"});
	clusterUrls.put("CLS42",new String[]{"https://rest-east.bullhornstaffing.com","https://auth-east.bullhornstaffing.com"});
	clusterUrls.put("CLS43",new String[]{"https://rest-east.bullhornstaffing.com","https://auth-east.bullhornstaffing.com"});
	clusterUrls.put("CLS44",new String[]{"https://rest-east.bullhornstaffing.com","https://auth-east.bullhornstaffing.com"});
	clusterUrls.put("CLS45",new String[]{"https://rest-east.bullhornstaffing.com","https://auth-east.bullhornstaffing.com"});
	clusterUrls.put("CLS50",new String[]{"https://rest-west50.bullhornstaffing.com","https://auth-west50.bullhornstaffing.com"});
	clusterUrls.put("CLS60",new String[]{"https://rest-apac.bullhornstaffing.com","https://auth-apac.bullhornstaffing.com"});
	clusterUrls.put("CLS61",new String[]{"https://rest-syd.bullhornstaffing.com","https://auth-syd.bullhornstaffing.com"});
	clusterUrls.put("CLS62",new String[]{"https://rest-syd.bullhornstaffing.com","https://auth-syd.bullhornstaffing.com"});
	clusterUrls.put("CLS66",new String[]{"https://rest-aus.bullhornstaffing.com","https://auth-aus.bullhornstaffing.com"});
	clusterUrls.put("CLS70",new String[]{"https://rest-ger.bullhornstaffing.com","https://auth-ger.bullhornstaffing.com"});
	clusterUrls.put("CLS71",new String[]{"https://rest-fra.bullhornstaffing.com","https://auth-fra.bullhornstaffing.com"});
	clusterUrls.put("CLS91",new String[]{"https://rest-west9.bullhornstaffing.com","https://auth-west9.bullhornstaffing.com"});
	clusterUrls.put("CLS99",new String[]{"https://rest-west9.bullhornstaffing.com","https://auth-west9.bullhornstaffing.com"});
	clusterUrls.put("CLS49",new String[]{"https://rest-east9.bullhornstaffing.com","https://auth-east9.bullhornstaffing.com"});
	
	
	//Map the entity names
	entityNames.add(StringUtil.toLowerCase("ActivityGoal"));
	entityNames.add(StringUtil.toLowerCase("ActivityGoalConfiguration"));
	entityNames.add(StringUtil.toLowerCase("ActivityGoalTarget"));
	entityNames.add(StringUtil.toLowerCase("Appointment"));
	entityNames.add(StringUtil.toLowerCase("AppointmentAttendee"));
	entityNames.add(StringUtil.toLowerCase("BusinessSector"));
	entityNames.add(StringUtil.toLowerCase("Candidate"));
	entityNames.add(StringUtil.toLowerCase("CandidateAvailability"));
	entityNames.add(StringUtil.toLowerCase("CandidateCertification"));
	entityNames.add(StringUtil.toLowerCase("CandidateCertificationRequirement"));
	entityNames.add(StringUtil.toLowerCase("CandidateEducation"));
	entityNames.add(StringUtil.toLowerCase("CandidateReference"));
	entityNames.add(StringUtil.toLowerCase("CandidateReferenceQuestion"));
	entityNames.add(StringUtil.toLowerCase("CandidateReferenceResponse"));
	entityNames.add(StringUtil.toLowerCase("CandidateShiftPreference"));
	entityNames.add(StringUtil.toLowerCase("CandidateTaxInfo"));
	entityNames.add(StringUtil.toLowerCase("CandidateWorkHistory"));
	entityNames.add(StringUtil.toLowerCase("Category"));
	entityNames.add(StringUtil.toLowerCase("Certification"));
	entityNames.add(StringUtil.toLowerCase("CertificationGroup"));
	// Names ending in fileattachment are already caught by the suffix test in isStandardEntity, so
	// this entry does not change that method's result.
	entityNames.add(StringUtil.toLowerCase("CertificationFileAttachment"));
	entityNames.add(StringUtil.toLowerCase("CertificationRequirement"));
	entityNames.add(StringUtil.toLowerCase("ClientContact"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporation"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationAppointment"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationNote"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationTask"));
	entityNames.add(StringUtil.toLowerCase("CorporateUser"));
	entityNames.add(StringUtil.toLowerCase("CorporationDepartment"));
	entityNames.add(StringUtil.toLowerCase("Country"));
	entityNames.add(StringUtil.toLowerCase("CustomAction"));
	entityNames.add(StringUtil.toLowerCase("Deduction"));
	entityNames.add(StringUtil.toLowerCase("DeductionCategoryLookup"));
	entityNames.add(StringUtil.toLowerCase("Department"));
	entityNames.add(StringUtil.toLowerCase("EmployeePay"));
	entityNames.add(StringUtil.toLowerCase("EmployerContribution"));
	entityNames.add(StringUtil.toLowerCase("EstaffMappableFlowback"));
	entityNames.add(StringUtil.toLowerCase("FederalTaxForm"));
	entityNames.add(StringUtil.toLowerCase("HousingComplex"));
	entityNames.add(StringUtil.toLowerCase("HousingComplexFurnitureDelivery"));
	entityNames.add(StringUtil.toLowerCase("HousingComplexUnit"));
	entityNames.add(StringUtil.toLowerCase("HousingComplexUtilityAccount"));
	entityNames.add(StringUtil.toLowerCase("Issue"));
	entityNames.add(StringUtil.toLowerCase("IssueItems"));
	entityNames.add(StringUtil.toLowerCase("JobBoardPost"));
	entityNames.add(StringUtil.toLowerCase("JobOrder"));
	entityNames.add(StringUtil.toLowerCase("JobOrderScreenerQuestion"));
	entityNames.add(StringUtil.toLowerCase("JobShift"));
	entityNames.add(StringUtil.toLowerCase("JobShiftSubmission"));
	entityNames.add(StringUtil.toLowerCase("JobShiftAssignment"));
	entityNames.add(StringUtil.toLowerCase("JobSubmission"));
	entityNames.add(StringUtil.toLowerCase("JobSubmissionCertificationRequirement"));
	entityNames.add(StringUtil.toLowerCase("JobSubmissionHistory"));
	entityNames.add(StringUtil.toLowerCase("Lead"));
	entityNames.add(StringUtil.toLowerCase("LeadHistory"));
	entityNames.add(StringUtil.toLowerCase("LocalTaxForm"));
	entityNames.add(StringUtil.toLowerCase("Location"));
	entityNames.add(StringUtil.toLowerCase("LocationVersion"));
	entityNames.add(StringUtil.toLowerCase("Note"));
	entityNames.add(StringUtil.toLowerCase("NoteEntity"));
	entityNames.add(StringUtil.toLowerCase("Opportunity"));
	entityNames.add(StringUtil.toLowerCase("OpportunityHistory"));
	entityNames.add(StringUtil.toLowerCase("AccountingPeriod"));
	entityNames.add(StringUtil.toLowerCase("BatchGroup"));
	entityNames.add(StringUtil.toLowerCase("BillableCharge"));
	entityNames.add(StringUtil.toLowerCase("BillingSyncBatch"));
	entityNames.add(StringUtil.toLowerCase("BillingSyncBatchFileAttachment"));
	entityNames.add(StringUtil.toLowerCase("BillingSyncError"));
	entityNames.add(StringUtil.toLowerCase("BillMaster"));
	entityNames.add(StringUtil.toLowerCase("BillMasterDiscountRate"));
	entityNames.add(StringUtil.toLowerCase("BillMasterSurchargeRate"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransaction"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransactionDiscountDetail"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransactionDiscountRate"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransactionDistributionBatch"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransactionSalesTaxDetail"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransactionSalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransactionSurchargeDetail"));
	entityNames.add(StringUtil.toLowerCase("BillMasterTransactionSurchargeRate"));
	entityNames.add(StringUtil.toLowerCase("Calendar"));
	entityNames.add(StringUtil.toLowerCase("CalendarFrequencyLookup"));
	entityNames.add(StringUtil.toLowerCase("CalendarInstance"));
	entityNames.add(StringUtil.toLowerCase("CitySalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationBillRuleset"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationBillRulesetVersion"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationPayRuleset"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationPayRulesetVersion"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationRateAgreementCard"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationRateAgreementCardLine"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationRateAgreementCardLineGroup"));
	entityNames.add(StringUtil.toLowerCase("ClientCorporationRateAgreementCardVersion"));
	entityNames.add(StringUtil.toLowerCase("CountySalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("CustomerRequiredFieldConfiguration"));
	entityNames.add(StringUtil.toLowerCase("CustomerRequiredFieldConfigurationVersion"));
	entityNames.add(StringUtil.toLowerCase("CustomerRequiredFieldConfigurationVersionOption"));
	entityNames.add(StringUtil.toLowerCase("CustomerRequiredFieldMeta"));
	entityNames.add(StringUtil.toLowerCase("CustomerRequiredFieldOption"));
	entityNames.add(StringUtil.toLowerCase("DirectDepositAccount"));
	entityNames.add(StringUtil.toLowerCase("DirectDepositAccountTypeLookup"));
	entityNames.add(StringUtil.toLowerCase("DiscountRate"));
	entityNames.add(StringUtil.toLowerCase("DiscountRateVersion"));
	entityNames.add(StringUtil.toLowerCase("DistrictSalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("EarnCode"));
	entityNames.add(StringUtil.toLowerCase("EarnCodeGroup"));
	entityNames.add(StringUtil.toLowerCase("ExpenseSheet"));
	entityNames.add(StringUtil.toLowerCase("ExpenseSheetEntry"));
	entityNames.add(StringUtil.toLowerCase("GeneralLedgerAccount"));
	entityNames.add(StringUtil.toLowerCase("GeneralLedgerSegment"));
	entityNames.add(StringUtil.toLowerCase("GeneralLedgerSegmentType"));
	entityNames.add(StringUtil.toLowerCase("GeneralLedgerServiceCode"));
	entityNames.add(StringUtil.toLowerCase("Holiday"));
	entityNames.add(StringUtil.toLowerCase("HolidayCategoryLookup"));
	entityNames.add(StringUtil.toLowerCase("HolidayInstance"));
	entityNames.add(StringUtil.toLowerCase("InvoiceStatementDiscountRate"));
	entityNames.add(StringUtil.toLowerCase("InvoiceStatementLineItem"));
	entityNames.add(StringUtil.toLowerCase("InvoiceStatementLineItemDiscountRate"));
	entityNames.add(StringUtil.toLowerCase("InvoiceStatementLineItemSalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("InvoiceStatementLineItemSurchargeRate"));
	entityNames.add(StringUtil.toLowerCase("InvoiceStatementSalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("InvoiceStatementSurchargeRate"));
	entityNames.add(StringUtil.toLowerCase("InvoiceTerm"));
	entityNames.add(StringUtil.toLowerCase("InvoiceTermVersion"));
	entityNames.add(StringUtil.toLowerCase("JobCode"));
	entityNames.add(StringUtil.toLowerCase("JobOrderBillRuleset"));
	entityNames.add(StringUtil.toLowerCase("JobOrderBillRulesetVersion"));
	entityNames.add(StringUtil.toLowerCase("JobOrderPayRuleset"));
	entityNames.add(StringUtil.toLowerCase("JobOrderPayRulesetVersion"));
	entityNames.add(StringUtil.toLowerCase("JobOrderRateCard"));
	entityNames.add(StringUtil.toLowerCase("JobOrderRateCardLine"));
	entityNames.add(StringUtil.toLowerCase("JobOrderRateCardLineGroup"));
	entityNames.add(StringUtil.toLowerCase("JobOrderRateCardVersion"));
	entityNames.add(StringUtil.toLowerCase("LegalBusinessEntity"));
	entityNames.add(StringUtil.toLowerCase("OtherSalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("PayableCharge"));
	entityNames.add(StringUtil.toLowerCase("PayBillCycle"));
	entityNames.add(StringUtil.toLowerCase("PayMaster"));
	entityNames.add(StringUtil.toLowerCase("PayMasterTransaction"));
	entityNames.add(StringUtil.toLowerCase("PlacementBillRuleset"));
	entityNames.add(StringUtil.toLowerCase("PlacementBillRulesetVersion"));
	entityNames.add(StringUtil.toLowerCase("PlacementPayRuleset"));
	entityNames.add(StringUtil.toLowerCase("PlacementPayRulesetVersion"));
	entityNames.add(StringUtil.toLowerCase("PlacementRateCard"));
	entityNames.add(StringUtil.toLowerCase("PlacementRateCardLine"));
	entityNames.add(StringUtil.toLowerCase("PlacementRateCardVersion"));
	entityNames.add(StringUtil.toLowerCase("SalesTaxGroup"));
	entityNames.add(StringUtil.toLowerCase("SalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("SalesTaxRateVersion"));
	entityNames.add(StringUtil.toLowerCase("StateSalesTaxRate"));
	entityNames.add(StringUtil.toLowerCase("SurchargeRate"));
	entityNames.add(StringUtil.toLowerCase("SurchargeRateVersion"));
	entityNames.add(StringUtil.toLowerCase("SurchargeRateVersionEarnCode"));
	entityNames.add(StringUtil.toLowerCase("TimeLaborEvalRule"));
	entityNames.add(StringUtil.toLowerCase("TimeLaborEvalRuleTemplate"));
	entityNames.add(StringUtil.toLowerCase("Timesheet"));
	entityNames.add(StringUtil.toLowerCase("TimesheetEntry"));
	entityNames.add(StringUtil.toLowerCase("TransactionOrigin"));
	entityNames.add(StringUtil.toLowerCase("TransactionStatus"));
	entityNames.add(StringUtil.toLowerCase("TransactionType"));
	entityNames.add(StringUtil.toLowerCase("UnbilledRevenueDistributionBatch"));
	entityNames.add(StringUtil.toLowerCase("PayCheck"));
	entityNames.add(StringUtil.toLowerCase("Placement"));
	entityNames.add(StringUtil.toLowerCase("PlacementCertification"));
	entityNames.add(StringUtil.toLowerCase("PlacementChangeRequest"));
	entityNames.add(StringUtil.toLowerCase("PlacementTimeAndExpense"));
	entityNames.add(StringUtil.toLowerCase("PlacementTimeAndExpenseChangeRequest"));
	entityNames.add(StringUtil.toLowerCase("PlacementCommission"));
	entityNames.add(StringUtil.toLowerCase("PlacementShiftSet"));
	entityNames.add(StringUtil.toLowerCase("ScreenerQuestion"));
	entityNames.add(StringUtil.toLowerCase("Sendout"));
	entityNames.add(StringUtil.toLowerCase("Shift"));
	entityNames.add(StringUtil.toLowerCase("ShiftPosition"));
	entityNames.add(StringUtil.toLowerCase("ShiftType"));
	entityNames.add(StringUtil.toLowerCase("Skill"));
	entityNames.add(StringUtil.toLowerCase("Specialty"));
	entityNames.add(StringUtil.toLowerCase("State"));
	entityNames.add(StringUtil.toLowerCase("StateTaxForm"));
	entityNames.add(StringUtil.toLowerCase("Task"));
	entityNames.add(StringUtil.toLowerCase("Tearsheet"));
	entityNames.add(StringUtil.toLowerCase("TearsheetMember"));
	entityNames.add(StringUtil.toLowerCase("TearsheetRecipient"));
	entityNames.add(StringUtil.toLowerCase("TimeUnit"));
	entityNames.add(StringUtil.toLowerCase("UserHousingComplexUnit"));
	entityNames.add(StringUtil.toLowerCase("WorkersCompensation"));
	entityNames.add(StringUtil.toLowerCase("WorkersCompensationRate"));
	entityNames.add(StringUtil.toLowerCase("EdsSourceSystem"));
	entityNames.add(StringUtil.toLowerCase("EdsEntityType"));
	entityNames.add(StringUtil.toLowerCase("EdsEntityTypeSchemaVersion"));
	entityNames.add(StringUtil.toLowerCase("EdsData"));
	entityNames.add(StringUtil.toLowerCase("EntityFiles"));
	entityNames.add(StringUtil.toLowerCase("Find"));
	entityNames.add(StringUtil.toLowerCase("SavedSearches"));
	
	// These literals do not pass through StringUtil.toLowerCase as the set entries do. A caller
	// must lowercase a name itself before calling contains, or "Candidate" will not be found.
	searchEndpointEntities.add("candidate");
	searchEndpointEntities.add("note");
	// Keys use the same lowercasing as entityNames, while the field names in the arrays keep their
	// mixed case. An entity with no entry here makes get return null rather than an empty array.
	luceneUnfilterableFields.put(StringUtil.toLowerCase("PlacementRateCardLine"),new String[]{"ExternalId","MigrateGUID"});
	luceneUnfilterableFields.put(StringUtil.toLowerCase("JobBoardPost"),new String[]{"Location"});
	luceneUnfilterableFields.put(StringUtil.toLowerCase("ClientCorporationRateAgreementCardLine"),new String[]{"BillCurrencyUnit","PayCurrencyUnit","EarnCode"});
	//Map the excluded fields
	excludedFields.put("candidate",new String[]{"addressCountry","addresscountryCode","addresscountryName","Allowcandidatetoeditprofile","AuthorizedtoworkintheUS","IsAnonymized","IsDaylightSavings","IsLockedOut","Password","PersonSubtype","secondaryAddressCountry","secondaryAddresscountryCode","UserDateAdded","secondaryAddresscountryName","TimeZoneOffsetEST","NumberofOwners","NumberofCategories"});
	excludedFields.put("note",new String[]{"AboutId","Action","AuthorId","JobOrderid","BhTimeStamp","TruestDateAdded","DateLastModified","PrimaryDepartmentName","TimeSpent(min)"});
	
	//Entities with one to many relationship
	Hashtable<String, String> placement = new Hashtable <String, String>();
	// The parent entity name value keeps its mixed case, for example "PlacementRateCardLineGroup",
	// even though the key under which this table is stored is lowercase.
	placement.put("other:parententityname","PlacementRateCardLineGroup");
	// The slash-separated path repeats the plural name stored under the next key:
	// "placementRateCardLines" appears both here and as the pluralentityname value. The other two
	// entries follow the same pattern.
	placement.put("other:subrepeatelement","json/data/placementRateCardLines/data");
	placement.put("other:pluralentityname","placementRateCardLines");
	entityConfigs.put("placementratecardline",placement);
	
	// A new Hashtable is created before each fill. If the existing table were filled again
	// instead, all three entityConfigs keys would share one table holding only the last entity's
	// settings.
	placement = new Hashtable <String, String>();
	placement.put("other:parententityname","JobOrderRateCardLineGroup");
	placement.put("other:subrepeatelement","json/data/jobOrderRateCardLines/data");
	placement.put("other:pluralentityname","jobOrderRateCardLines");
	entityConfigs.put("joborderratecardline",placement);
	
	placement = new Hashtable <String, String>();
	placement.put("other:parententityname","ClientCorporationRateAgreementCardLineGroup");
	placement.put("other:subrepeatelement","json/data/clientCorporationRateAgreementCardLines/data");
	placement.put("other:pluralentityname","clientCorporationRateAgreementCardLines");
	// After this put, entityConfigs has three keys, each mapping to its own table of three
	// settings.
	entityConfigs.put("clientcorporationrateagreementcardline",placement);

	}
	
	/**
	 * Returns true when the name, after lowercasing, is in entityNames or ends with one of three
	 * suffixes, and false otherwise. Only entityNames is consulted here; the other tables play no
	 * part in the result.
	 */
	public static boolean isStandardEntity(String entityName)
	{
		// Input that StringUtil.isEmpty treats as empty returns false before the lowercasing and
		// set lookup run.
		if(StringUtil.isEmpty(entityName))
		{
			return false;
		}
		
		// Lowercasing once here lets the set test and all three suffix tests compare against the
		// lowercase form used for the stored keys.
		String lowerName=StringUtil.toLowerCase(entityName);
		
		// An exact match after lowercasing: "JobOrder" becomes "joborder", which is in the set, so
		// the method returns true without reaching the suffix tests.
		if(entityNames.contains(lowerName))
		{
			return true;
		}

		// Names that are not listed still count as standard when they end in this suffix. For
		// example, "CandidateEditHistory" lowercases to "candidateedithistory", which is not in
		// the set but ends with "edithistory", so the method returns true.
		if(lowerName.endsWith("edithistory"))
		{
			return true;
		}
		// A name such as "PlacementEditHistoryFieldChange" ends in "fieldchange", not
		// "edithistory", so the previous test misses it; this separate test is what makes such
		// names return true.
		if(lowerName.endsWith("edithistoryfieldchange"))
		{
			return true;
		}
		// "CandidateFileAttachment" is not in entityNames, yet "candidatefileattachment" ends with
		// "fileattachment", so the method returns true here.
		if(lowerName.endsWith("fileattachment"))
		{
			return true;
		}		
		
		// Reached only when the set lookup and all three suffix tests fail. For example,
		// "FileAttachmentType" lowercases to "fileattachmenttype": the suffix appears, but not at
		// the end, so the result is false.
		return false;
	}
}
