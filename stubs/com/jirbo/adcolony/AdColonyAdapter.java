// Stand-in for the AdColony mediation adapter (not served by the registries here).
package com.jirbo.adcolony;

public class AdColonyAdapter {}
